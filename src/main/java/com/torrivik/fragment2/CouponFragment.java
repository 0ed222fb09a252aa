/*
 * Shows coupons in two places: a swipeable pager with dot indicators, and a paged list below it
 * that loads more as the user scrolls. Both are filtered by category, merchant and sort order
 * chosen in a side drawer. loadCoupons fills the pager once, straight from its response.
 * reloadFirstPage and loadNextPage fill the list through CouponCallback, which replaces or appends
 * into CouponStore and then hands the store's full contents to the list adapter. The callbacks
 * share the paging fields and the list generation counter. They touch views that setupViews
 * creates, so every request is started only after those views exist.
 */
package com.torrivik.fragment2;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.hometab.adapter.CouponAdapter;
import com.torrivik.hometab.adapter.CouponPagerAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.promotions.CouponStore;
import com.torrivik.api.model.CouponResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.FilterDrawerPromotionAndCoupon;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CouponFragment extends Fragment {

    /**
     * Read from the "isMarginStatusBar" argument. When true on Lollipop or later, the root layout
     * gets a 24dp top margin.
     */
    private boolean marginStatusBar = false;

    private TextView totalText;
    private Button filterButton;
    private FilterDrawerPromotionAndCoupon filterDrawer;
    private DrawerLayout drawerLayout;
    private RelativeLayout rootLayout;

    /**
     * pageSize is the size of each list page, and initialPageSize is the size of the single pager
     * request. Both are 10 here.
     */
    private int pageSize = 10;
    private int initialPageSize = 10;
    /**
     * Last list page requested. The first list page is 1, while the pager request asks for page 0.
     */
    private int pageNumber = 1;
    private boolean loadingMore = false;
    /**
     * Bumped by every reloadFirstPage. Each CouponCallback records the value at the moment its
     * request is enqueued, so append replies can tell whether they still belong to the current
     * list.
     */
    private int listGeneration = 0;
    /**
     * Filter values set by the drawer's apply button. Each later list request reads them. The
     * pager request is made only from setupViews, so a filter change does not refresh the pager.
     */
    private int sortType = 1;
    private int categoryId = 0;
    private int merchantId = 0;

    private CouponPagerAdapter couponAdapter;
    private CouponAdapter listAdapter;
    private ViewPager viewPager;
    private CircleIndicator pageIndicator;
    /**
     * Holds the body of the most recent successful reply, whether it came from the pager request
     * or a list request.
     */
    private CouponResponse couponResponse;
    private RecyclerView couponRecycler;
    private ProgressBar progressBar;
    /**
     * Accumulates list pages. Paging on scroll only starts once it holds at least one coupon.
     */
    private CouponStore couponStore;

    /**
     * Fetches the pager's coupons once, with the current filters, offset 0 and initialPageSize
     * items. The reply goes straight to the pager adapter and never into couponStore.
     */
    private void loadCoupons() {

        Call<CouponResponse> call = ApiClient.createDefault().getApiService().getPromotionItems("getCouponList", categoryId, merchantId, 0, initialPageSize, sortType);
        call.enqueue(new retrofit2.Callback<CouponResponse>() {
            @Override
            public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
                if (response.isSuccessful()) {
                    couponResponse = response.body();
                    // Checks the size before logging, because the log reads the second coupon,
                    // get(1).
                    if (couponResponse != null && couponResponse.getShowCoupon() != null && couponResponse.getShowCoupon().size() > 1) {
                        AppLog.debug("Coupon Fragment", "Load Data " + couponResponse.getShowCoupon().get(1).getPic());
                    }
                    couponAdapter.setCouponData(couponResponse);
                    couponAdapter.notifyDataSetChanged();
                } else {
                    try {
                        // Reading the error body can throw IOException, which is caught and
                        // printed rather than passed on.
                        AppLog.error("Coupon Fragment", "CouponCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponResponse> call, Throwable t) {
                AppLog.error("Coupon Call", "CouponCollectionDao: Non responding from server: " + t.toString());
            }
        });
    }

    /**
     * Reads the fragment's own arguments rather than the bundle passed in. With the empty bundle
     * from newInstance, the flag stays false.
     */
    private void readArguments(Bundle arguments) {
        if (getArguments() != null) {
            marginStatusBar = getArguments().getBoolean("isMarginStatusBar", false);
        }
    }

    /**
     * The order matters. Adapters and the progress bar are created before any request is enqueued,
     * because the callbacks and reloadFirstPage use them straight away.
     */
    private void setupViews(View view, Bundle savedInstanceState) {

        Utils.getInstance().logStep("CouponFragmentInitInstance");

        rootLayout = (RelativeLayout) view.findViewById(R.id.relative_root_coupon);

        // Replaces the root's layout params with match-parent params that carry a 24dp top offset.
        if (marginStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams lpBackground = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lpBackground.setMargins(0, Utils.getInstance().dpToPx(24f), 0, 0);
            rootLayout.setLayoutParams(lpBackground);
        }

        filterButton = (Button) view.findViewById(R.id.btn_filter_coupon);
        totalText = (TextView) view.findViewById(R.id.tv_total_coupon);
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_filter_coupon);
        filterDrawer = (FilterDrawerPromotionAndCoupon) view.findViewById(R.id.filter_drawer_coupon);
        // A fresh store is made each time the view is built, so a rebuilt view starts from an
        // empty list.
        couponStore = new CouponStore();

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_coupon);
        couponAdapter = new CouponPagerAdapter(getActivity());
        listAdapter = new CouponAdapter(getActivity());

        couponRecycler = (RecyclerView) view.findViewById(R.id.recycler_coupon);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_coupon);
        viewPager.setAdapter(couponAdapter);

        pageIndicator = (CircleIndicator) view.findViewById(R.id.circle_indicator);
        pageIndicator.setViewPager(viewPager);
        // Lets the indicator hear notifyDataSetChanged, so its dots follow the number of pager
        // items.
        couponAdapter.registerDataSetObserver(pageIndicator.getDataSetObserver());

        loadCoupons();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        couponRecycler.setLayoutManager(linearLayoutManager);
        couponRecycler.setAdapter(listAdapter);
        couponRecycler.addOnScrollListener(scrollListener);
        couponRecycler.setNestedScrollingEnabled(true);

        // Starts the list at page 1. The scroll listener is already attached, so later pages can
        // follow once this one fills the store.
        reloadFirstPage();

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.END);
            }
        });

        // Applying the filters copies the drawer's three selections, reloads only the list and
        // then closes the drawer.
        filterDrawer.setBtnApplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryId = filterDrawer.getCategoryIdSelected();
                merchantId = filterDrawer.getMerchantIdSelected();
                sortType = filterDrawer.getSort();
                reloadFirstPage();
                if (drawerLayout != null)
                    drawerLayout.closeDrawer(Gravity.END);
            }
        });
    }

    /**
     * The loadingMore flag lets only one append request be in flight at a time. Every
     * CouponCallback(2) outcome for the current list clears it: success, unsuccessful response and
     * failure, and reloadFirstPage clears it when it discards an older append. If any of
     * those paths stopped clearing it, paging would stall for good.
     */
    private void loadNextPage() {
        // Drops the call while an append is in flight. This matters because onScrolled fires many
        // times while the list sits at its end.
        if (loadingMore) return;
        loadingMore = true;
        // The page number is incremented before the request and rolled back on failure.
        // After a failed page 2, the next attempt asks for page 2 again.
        pageNumber++;

        // The progress bar is shown only for appends. The first-page load never shows it.
        progressBar.setVisibility(View.VISIBLE);
        Call<CouponResponse> call = ApiClient.createDefault().getApiService().getPromotionItems("getCouponList", categoryId, merchantId, pageNumber, pageSize, sortType);
        // The callback records listGeneration now, so a reloadFirstPage made before the reply
        // arrives makes this reply stale.
        call.enqueue(new CouponCallback(2));
    }

    // Loads the next page once the end of the list is reached
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int totalItemCount = llm.getItemCount();
            // Estimates the position just past the last visible row. For example, first visible 8
            // plus 5 attached children gives 13; with 13 items in total, the next page is
            // requested.
            int lastVisibleItemCount = llm.findFirstVisibleItemPosition() + recyclerView.getChildCount();
            if (lastVisibleItemCount >= totalItemCount) {
                if (couponStore.getCouponCount() > 0) loadNextPage();
            }
        }
    };

    /**
     * Gives the fragment an empty argument bundle, so marginStatusBar stays false.
     */
    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes savedInstanceState, but readArguments reads getArguments() whatever bundle it
        // receives.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon, container, false);
        setupViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Returns null until onCreateView has run setupViews.
     */
    public DrawerLayout getDrawerLayout() {
        return this.drawerLayout;
    }

    /**
     * Resets to page 1 and clears loadingMore. An append that is still in flight belongs to an
     * older generation, so its result is ignored.
     */
    private void reloadFirstPage() {
        // Filter changes and the first load both start over at page 1.
        pageNumber = 1;
        // Any append enqueued before this line now carries an older generation, and its reply is
        // ignored.
        listGeneration++;
        loadingMore = false;
        // Hides the bar in case a discarded append had shown it.
        progressBar.setVisibility(View.GONE);
        Call<CouponResponse> call = ApiClient.createDefault().getApiService().getPromotionItems("getCouponList", categoryId, merchantId, pageNumber, pageSize, sortType);
        // Replace-mode replies are not filtered by generation. If two reloads overlap, whichever
        // reply arrives last sets the store.
        call.enqueue(new CouponCallback(1));
    }

    // loadMode 1 replaces the list, 2 appends the next page
    private class CouponCallback implements retrofit2.Callback<CouponResponse> {

        int loadMode;
        int generation;

        public CouponCallback(int loadMode) {
            this.loadMode = loadMode;
            // Records the generation at construction, which is when the request is enqueued.
            this.generation = listGeneration;
        }

        @Override
        public void onResponse(Call<CouponResponse> call, Response<CouponResponse> response) {
            // A stale append returns here before touching pageNumber or loadingMore, because
            // reloadFirstPage has already reset both. For example, page 3 is sent in generation 4,
            // the user applies a filter (generation 5), and the late page 3 reply is ignored.
            if (this.loadMode == 2 && this.generation != listGeneration) return;
            if (response.isSuccessful()) {
                couponResponse = response.body();
                if (this.loadMode == 2) {
                    // Appends merge the new page into the existing coupons, while replies in mode
                    // 1 replace them.
                    couponStore.mergeCoupons(couponResponse);
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    AppLog.debug("Coupon Fragment", "setDao");
                    couponStore.setCoupons(couponResponse);
                    progressBar.setVisibility(View.GONE);
                }

                AppLog.debug("Coupon Fragment", "IN Fuction");
                // The adapter always receives the store's whole contents, not just the new page.
                listAdapter.setCouponData(couponStore.getCoupons());
                listAdapter.notifyDataSetChanged();

                // The total label is updated only while the fragment is visible. It shows the
                // count from the latest reply, followed by the localized suffix.
                if (isVisible()) {
                    totalText.setText(String.valueOf(couponResponse.getCouponCountList() + " " + getString(R.string.coupons_count)));
                }

                // Each drawer list is filled only while it is still null, so the first successful
                // list reply decides the categories, stores and sort options.
                if (filterDrawer != null && couponStore != null && couponStore.getCoupons() != null) {
                    if (filterDrawer.getCategorys() == null) {
                        filterDrawer.setCategorys(couponStore.getCoupons().getCategorys());
                    }
                    if (filterDrawer.getStoreList() == null) {
                        filterDrawer.setStoreList(couponStore.getCoupons().getStoreList());
                    }
                    if (filterDrawer.getSortBy() == null) {
                        filterDrawer.setupSortOptions();
                    }
                }

            } else {
                // Only appends roll back. A failed first-page load leaves pageNumber at 1 and
                // never held loadingMore.
                if (this.loadMode == 2) {
                    pageNumber--;
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                }
                try {
                    AppLog.error("Coupon Fragment", "CouponCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<CouponResponse> call, Throwable t) {
            if (this.loadMode == 2 && this.generation != listGeneration) return;
            // Same rollback as for an unsuccessful reply, so the failed page is requested again on
            // the next scroll to the end.
            if (this.loadMode == 2) {
                pageNumber--;
                loadingMore = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Coupon Call", "CouponCollectionDao: Non responding from server: " + t.toString());
        }
    }

}
