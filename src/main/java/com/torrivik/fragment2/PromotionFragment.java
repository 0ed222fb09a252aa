/*
 * Shows promotions in two places: a paged banner with a circle indicator, and a vertical list that
 * loads more as the user scrolls. The banner is filled once by its own request for page 0. The
 * list is filled by PromotionCallback, in one of two modes. A reload replaces the list from page 1
 * and bumps a generation counter. A next-page load appends to the list, and it is dropped if a
 * reload has happened since it was sent. Category, merchant and sort come from the filter drawer
 * and go into every request. The first successful list response also fills the drawer's category,
 * store and sort choices.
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
import com.torrivik.api.ApiClient;
import com.torrivik.promotions.PromotionStore;
import com.torrivik.hometab.adapter.PromotionAdapter;
import com.torrivik.hometab.adapter.PromotionPagerAdapter;
import com.torrivik.api.model.HomePageData;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.FilterDrawerPromotionAndCoupon;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionFragment extends Fragment {

    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private PromotionAdapter promotionAdapter;

    private PromotionPagerAdapter pagerAdapter;
    private CircleIndicator indicator;

    /**
     * Holds the accumulated list data. The adapter is fed from here after every successful
     * response, whether the list was replaced or appended to.
     */
    private PromotionStore promotionManager;

    private ProgressBar progressBar;

    /**
     * Zero until the filter drawer is applied or setCategoryId is called, and sent as-is with
     * every request.
     */
    private int merchantId;
    private int categoryId;


    private HomePageData promotionDao;
    private Button btnFilter;
    private TextView total;
    private RelativeLayout relativeRoot;
    /**
     * Read from the arguments. It stays false for a fragment made by newInstance unless the caller
     * puts the key into its bundle.
     */
    private boolean isMarginStatusBar = false;
    private DrawerLayout drawerLayout;
    private FilterDrawerPromotionAndCoupon filterDrawer;


    /**
     * Page size for list requests, while iniPageSize below is used only for the banner request.
     */
    private int pageSize = 10;
    private int pageIndex = 1;

    private int iniPageSize = 10;

    /**
     * True while a next-page request is in flight, so further scroll events don't send another
     * one.
     */
    private boolean loadingMore = false;
    /**
     * Raised by each reload. A next-page callback remembers the value it was created with and
     * compares it on return.
     */
    private int listGeneration = 0;
    private int sortOrder = 1;

    /**
     * Arguments start empty, so readArguments finds no keys and keeps its defaults.
     */
    public static PromotionFragment newInstance(){
        PromotionFragment fragment = new PromotionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void reloadPromotions() {
        // A reload starts the paging over, so later scrolling asks for page 2 again under the new
        // filter. A next page still in flight belongs to the older list and is ignored.
        pageIndex = 1;
        // Bumping the generation makes any older next-page callback fail its check. Clearing
        // loadingMore lets the new list page again at once.
        listGeneration++;
        loadingMore = false;
        Call<HomePageData> promotionCall = ApiClient.createDefault().getApiService().getPromotionPage("getPromotionList",
                categoryId, merchantId, pageIndex, pageSize, sortOrder);
        // Mode 1 replaces the list. This callback is created after the bump, so it holds the new
        // generation.
        promotionCall.enqueue(new PromotionCallback(1));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

    }

    private void restoreState(Bundle savedInstanceState) {
        AppLog.debug("PromotionFragment","onRestoreInstanceState");
    }

    private void readArguments(Bundle savedInstanceState) {
        if(getArguments()!=null){
            // Defaults to false when the key is missing.
            isMarginStatusBar = getArguments().getBoolean("isMarginStatusBar", false);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_promotion, container, false);
        initViews(layout, savedInstanceState);
        return layout;
    }

    private void initViews(final View layout, Bundle savedInstanceState) {
        AppLog.debug("PromotionFragment","initInstances");
        Utils.getInstance().logStep("PromotionFragmentInitInstance");
        relativeRoot = (RelativeLayout) layout.findViewById(R.id.relative_root_promotion);

        // Pushes the root down 24dp on Lollipop and later, only when the caller asked for it. The
        // new params replace the root's layout params.
        if(isMarginStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0,Utils.getInstance().dpToPx(24.0F),0,0);
            relativeRoot.setLayoutParams(lp);
        }
        btnFilter = (Button) layout.findViewById(R.id.btn_filter_promotion);
        total = (TextView) layout.findViewById(R.id.tv_total_promotion);
        drawerLayout = (DrawerLayout) layout.findViewById(R.id.drawer_filter_promotion);
        filterDrawer = (FilterDrawerPromotionAndCoupon) layout.findViewById(R.id.filter_drawer_promotion);

        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar_promotion);
        pagerAdapter = new PromotionPagerAdapter(getActivity());
        promotionAdapter = new PromotionAdapter(getActivity());
        promotionManager = new PromotionStore();

        viewPager = (ViewPager) layout.findViewById(R.id.viewpager_promotion);
        viewPager.setAdapter(pagerAdapter);
        indicator = (CircleIndicator) layout.findViewById(R.id.circle_indicator);
        indicator.setViewPager(viewPager);
        // Registering the indicator's observer lets the dots follow each notifyDataSetChanged on
        // the banner adapter.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());


        // The banner request starts here and the list request at reloadPromotions below. They run
        // independently, and either may finish first.
        loadPromotions();
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_promotion);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(promotionAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Sends the first list request, page 1 with the current filters, after the adapter and
        // scroll listener are in place.
        reloadPromotions();

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout != null){
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        //set filter button
        filterDrawer.setBtnApplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three filter values are stored before the reload, since reloadPromotions
                // reads them from the fields.
                categoryId = filterDrawer.getCategoryIdSelected();
                merchantId = filterDrawer.getMerchantIdSelected();
                sortOrder = filterDrawer.getSort();
                reloadPromotions();
                if (drawerLayout != null){
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        AppLog.debug("PromotionFragment","End initInstances promotionRecyclearManager : "+promotionManager);
        AppLog.debug("PromotionFragment","End initInstances adapterPromotion : "+promotionAdapter);
        AppLog.debug("PromotionFragment","End initInstances recyclerViewPromotion : "+recyclerView);
        AppLog.debug("PromotionFragment","End initInstances");

    }

    private void loadPromotions() {
        // Always page 0 with iniPageSize, apart from the list's own paging, so the banner is
        // unaffected by scrolling.
        Call<HomePageData> promotionCall = ApiClient.createDefault().getApiService().getPromotionPage("getPromotionList", categoryId, merchantId, 0, iniPageSize, sortOrder);

        promotionCall.enqueue(new Callback<HomePageData>() {
            @Override
            public void onResponse(Call<HomePageData> call, Response<HomePageData> response) {

                if (response.isSuccessful()) {
                    promotionDao = response.body();
                    // A successful response replaces the banner data. An unsuccessful one keeps
                    // what was shown and only logs the error body.
                    pagerAdapter.setPromotionData(promotionDao);
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    try {
                        AppLog.error("Promotion Fragment",
                                "PromotionCollectionDao: Responding unsuccessful: " +
                                        response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<HomePageData> call, Throwable t) {
                AppLog.error("Promotion Call", "PromotionCollectionDao: Non responding from server: " + t.toString());
            }
        });
    }

    private void loadNextPage() {
        // Guard against overlapping requests. Only a callback or a reload clears the flag.
        if (loadingMore) {
            return;
        }

        loadingMore = true;
        // The index moves before the request is sent. For example, after a reload it is 1, so the
        // first scroll load asks for page 2.
        pageIndex++;
        progressBar.setVisibility(View.VISIBLE);
        Call<HomePageData> countryCall = ApiClient.createDefault().getApiService().getPromotionPage("getPromotionList",
                categoryId, merchantId, pageIndex, pageSize, sortOrder);
        // Mode 2 appends. The callback captures the current generation for its stale check.
        countryCall.enqueue(new PromotionCallback(2));

    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

            int totalItemCount = layoutManager.getItemCount();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            // Treats the end as reached when the last visible position plus the number of attached
            // children covers the item count. For example, 10 items, last visible 6 and 4 children
            // gives 10 >= 10, so a load starts.
            boolean endHasBeenReached = lastVisible + recyclerView.getChildCount() >= totalItemCount;
            // No next page is asked for until the store reports at least one promotion, so an
            // empty first result never pages.
            if (endHasBeenReached && promotionManager.getPromotionCount() > 0) {
                // load the next page of promotions
                loadNextPage();
            }
        }
    };


    // mode 1 reloads the first page, mode 2 appends the next page
    private class PromotionCallback implements Callback<HomePageData> {

        int mode;
        int generation;

        public PromotionCallback(int mode) {
            this.mode = mode;
            // Captured when the callback is made, not when it returns. This is what ties a
            // response to the list it was requested for.
            this.generation = listGeneration;
        }

        @Override
        public void onResponse(Call<HomePageData> call, Response<HomePageData> response) {
            // Only next-page responses are checked for staleness. A first-page response is applied
            // whenever it arrives.
            if (this.mode == 2 && this.generation != listGeneration) return;
            if (response.isSuccessful()) {
                promotionDao = response.body();
                if (this.mode == 2) {
                    // Appends the new page to the stored data, then clears the in-flight flag so
                    // the next scroll can load again.
                    promotionManager.mergePromotions(promotionDao);
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                }  else {
                    AppLog.debug("Promotion Fragment","setDao");
                    if (promotionManager != null){
                        promotionManager.setPromotions(promotionDao);
                        progressBar.setVisibility(View.GONE);
                    }else {
                        // Covers a response that arrives when the store has not yet been made. The
                        // progress bar is checked too, since it may not exist then either.
                        promotionManager = new PromotionStore();
                        promotionManager.setPromotions(promotionDao);
                        if (progressBar !=null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                AppLog.debug("Promotion Fragment","IN Fuction");

                if (promotionAdapter != null){
                    // The adapter is always given the store's full data, so both modes refresh the
                    // whole list.
                    promotionAdapter.setPromotionData(promotionManager.getPromotions());
                    promotionAdapter.notifyDataSetChanged();
                }else {
                    promotionAdapter = new PromotionAdapter(getActivity());
                    promotionAdapter.setPromotionData(promotionManager.getPromotions());
                    promotionAdapter.notifyDataSetChanged();
                }

                // The count text is only updated while the fragment is visible. A response that
                // arrives when it is hidden leaves the old text.
                if (isVisible()){
                    total.setText(String.valueOf(promotionDao.getPromotionCountList()+" "+getString(R.string.promotions_count)));
                }

                if (filterDrawer != null && promotionManager != null && promotionManager.getPromotions() != null){
                    // Each drawer list is filled only while it is still null, so the first
                    // successful response sets the choices and later ones leave them alone.
                    if (filterDrawer.getCategorys()== null){
                        filterDrawer.setCategorys(promotionManager.getPromotions().getCategorys());
                    }
                    if (filterDrawer.getStoreList() == null){
                        filterDrawer.setStoreList(promotionManager.getPromotions().getStoreList());
                    }
                    if (filterDrawer.getSortBy() == null){
                        filterDrawer.setupSortOptions();
                    }
                }

            } else {
                if (this.mode == 2) {
                    // Undoes the increment from loadNextPage. For example, a failed request for
                    // page 3 sets the index back to 2, and the next scroll asks for 3 again.
                    pageIndex--;
                    loadingMore = false;
                    progressBar.setVisibility(View.GONE);
                }
                try {
                    AppLog.error("Promotion Fragment",
                            "PromotionCollectionDao: Responding unsuccessful: " +
                                    response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<HomePageData> call, Throwable t) {
            // Same stale check as in onResponse, so a superseded request cannot roll back the
            // index of the newer list.
            if (this.mode == 2 && this.generation != listGeneration) return;
            if (this.mode == 2) {
                pageIndex--;
                loadingMore = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Promotion Call", "PromotionCollectionDao: Non responding from server: " + t.toString());

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("PromotionFragment","onSaveInstanceState");

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public PromotionAdapter getPromotionAdapter() {
        return promotionAdapter;
    }
    public DrawerLayout getDrawerLayout(){
        return drawerLayout;
    }

    /**
     * Only stores the value. It takes effect with the next request that is sent.
     */
    public void setCategoryId(int catId) {
        AppLog.debug("PromotionFragment", "setCatId promotionRecyclearManager : " + promotionManager);
        AppLog.debug("PromotionFragment", "setCatId adapterPromotion : " + promotionAdapter);
        categoryId = catId;
    }
}
