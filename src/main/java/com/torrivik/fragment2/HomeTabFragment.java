/*
 * Builds the home tab screen: a tab menu, an auto-sliding banner pager and a paged product grid,
 * with separate request and adapter paths for the "TH" and "ID" countries. onCreateView calls
 * initViews, which sets up the views and calls loadTabs; tabsCallback fills the menu and loads the
 * first tab's products. Menu taps arrive through onItemClick2 and scrolling near the end arrives
 * through scrollListener. Both paths set page, selectedTabIndex and isLoadingMore and then call
 * loadTabProducts (TH) or loadIdTabProducts (ID), whose callbacks either replace or append the
 * shared homeData or tabProductData. onResume reloads banners and starts the slideshow timer, and
 * onPause cancels it.
 */
package com.torrivik.fragment2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.hometab.adapter.BannerPagerAdapter;
import com.torrivik.hometab.adapter.HomeTabMenuAdapter;
import com.torrivik.hometab.adapter.HomeTabMenuAdapter2;
import com.torrivik.hometab.adapter.HomeTabResultAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.GraphDbClient;
import com.torrivik.manager.ItemListState;
import com.torrivik.manager.ObjectState;
import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.brandreview.MerchantListFragment;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.luckyreview.LuckyReviewFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.graph.CypherResponse;
import com.torrivik.model2.Banner;
import com.torrivik.model2.BannerList;
import com.torrivik.model2.Category;
import com.torrivik.model2.CategoryTab;
import com.torrivik.model2.ForYouCategories;
import com.torrivik.model2.HomeData;
import com.torrivik.model2.ProductListData;
import com.torrivik.model2.SubCategory;
import com.torrivik.model.item.ProductDao;
import com.torrivik.api.model.HomePageData;
import com.torrivik.util.AppLog;
import com.torrivik.util.RawResourceReader;
import com.torrivik.util.Utils;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.PromoPopupView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnItemClickListener so that the menu adapter, which receives this fragment in
 * initViews, can report a tapped tab index to onItemClick2.
 */
public class HomeTabFragment extends Fragment implements OnItemClickListener {

    private LinearLayoutManager linearLayoutManager;
    public RecyclerView menuRecyclerView;
    public HomeTabMenuAdapter menuAdapter;
    private Toolbar toolbar;
    private AppCompatImageView luckyEventButton;
    private GridLayoutManager gridLayoutManager;
    RecyclerView.OnScrollListener scrollListener;
    /**
     * One-based page number sent with every product request. A tab switch resets it to 1, a
     * load-more adds 1 before its request, and a failed load-more subtracts 1 again so the same
     * page is requested on the next scroll.
     */
    private int page = 1;
    /**
     * Page size sent with product requests; initViews sets it to 21 for "TH" and 20 for "ID" and
     * leaves 21 for any other country.
     */
    private int pageSize = 21;
    /**
     * Sent unchanged as the filter flag of every product request and of the group product lookup
     * in the phone button path.
     */
    private boolean filterEnabled = true;
    /**
     * Sent unchanged as the sort argument of the tab product requests.
     */
    private int sortOrder = 2;
    /**
     * True from the moment the scroll listener starts a next-page request until that request's
     * callback clears it; it blocks repeat triggers and tells the callbacks to append instead of
     * replace.
     */
    private boolean isLoadingMore = false;
    private HomeTabMenuAdapter2 thResultAdapter;
    private RecyclerView resultRecyclerView;
    /**
     * The manager that receives the fragments added on top of container_home; initViews prefers
     * the parent fragment's manager when a parent exists.
     */
    FragmentManager fragmentManager;
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private StaggeredGridLayoutManager resultLayoutManager;
    private CircleIndicator circleIndicator;
    /**
     * Country code read once in initViews; loadTabs, the scroll listener and the adapter choice
     * branch on "TH" and "ID" only.
     */
    private String tabType;
    /**
     * Tab list from the tabs request, null until tabsCallback succeeds; the load methods use it to
     * map a menu position to a tab id.
     */
    public ArrayList<CategoryTab> tabs;
    private LinearLayout bannerContainer;
    /**
     * Menu position of the current tab, set by onItemClick2 and read by the load-more path and the
     * ID callback when binding the adapter.
     */
    private int selectedTabIndex = 0;
    /**
     * Product data for the TH grid; a first page replaces it and later pages are appended to its
     * guide and product lists.
     */
    private HomeData homeData;
    /**
     * Product data for the ID grid; a first page replaces it and later pages are appended to its
     * product list.
     */
    private ProductListData tabProductData;
    private HomeTabResultAdapter idResultAdapter;
    private AppBarLayout appBarLayout;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton  storeFab, phoneFab;
    private ProgressBar progressBar;
    private String modelName;
    private String[] modelCodes;
    /**
     * Last product request from the phone button; it goes to one of two endpoints, depending on
     * whether groupId still holds its starting value.
     */
    Call<ProductDao> productCall;
    /**
     * Starting group id used by the phone button. Because it is a field, a group id matched on one
     * click stays in place for later clicks.
     */
    private String groupId = "23144373";
    private String[] groupIds;
    private String[] productIds;
    /**
     * Index of the next banner page for the slideshow; the timer task advances it and the page
     * listener overwrites it on every page selection.
     */
    int bannerIndex = 0;
    private Handler bannerHandler;
    private Runnable bannerRunnable;
    /**
     * Menu positions the user has visited, in order; only its last entry is read, to avoid logging
     * a second impression when the current tab is tapped again.
     */
    private ArrayList<Integer> tabHistory = new ArrayList<>();
    /**
     * Background timer that drives the slideshow; startBannerSlideshow replaces it and onPause
     * cancels it.
     */
    Timer bannerTimer;

    /**
     * Exposes the TH result adapter; it stays null when the country is not "TH".
     */
    public HomeTabMenuAdapter2 getThResultAdapter() {
        return thResultAdapter;
    }

    //region Initialise Instance

    private void initState(Bundle state) {

    }

    /**
     * Does nothing; onCreate calls it only when a saved Bundle exists.
     */
    private void restoreState(Bundle state) {

    }

    /**
     * Looks up the views, wires the listeners and chooses the layout for the country, then starts
     * the tabs request. onCreateView calls it on every view creation, so every listener and
     * adapter is created again each time.
     */
    private void initViews(View view, Bundle state) {
        Utils.getInstance().logStep("TabHomeFragmentInitInstance");
        AppLog.debug("TabHomeLifecycle","initInstances");
        // Starts the visit history empty, so that tabsCallback's first entry (position 0) is the
        // one onItemClick2 compares against.
        if(tabHistory != null){
            tabHistory.clear();
        }
        fragmentManager = getFragmentManager();
        // Fragments opened from this screen are added through the parent's manager when a parent
        // exists, so they land in the container_home that the parent level holds.
        if(getParentFragment()!= null){
            fragmentManager = getParentFragment().getFragmentManager();
        }

        fabMenu = view.findViewById(R.id.fab_menu);
        // Lets a touch outside the open FAB menu close it.
        fabMenu.setClosedOnTouchOutside(true);
        storeFab = view.findViewById(R.id.fab_store);
        phoneFab = view.findViewById(R.id.fab_phone);
        progressBar = view.findViewById(R.id.progress_bar_tab_home);

        phoneFab.setOnClickListener(phoneClickListener);

        storeFab.setOnClickListener(storeClickListener);

        toolbar = view.findViewById(R.id.toolbar);
        appBarLayout = view.findViewById(R.id.app_bar);
        luckyEventButton = view.findViewById(R.id.btn_lucky_event);
        // Adds the lucky review fragment on top of container_home and puts the transaction on the
        // back stack, so the back button removes it and shows this screen again.
        View.OnClickListener luckyEventListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment luckyReviewFragment = LuckyReviewFragment.newInstance();

                Bundle bundle = new Bundle();
                bundle.putInt("containerId", R.id.container_home);
                bundle.putString("parameter", "11_11");
                luckyReviewFragment.setArguments(bundle);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container_home, luckyReviewFragment, "EventsLuckyReviewFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        };
        luckyEventButton.setOnClickListener(luckyEventListener);

        // Shows the lucky event button only while the current date falls within the fixed range;
        // outside it the FAB menu shows instead, so the two are never visible together.
        if(Utils.getInstance().isWithinDateRange("2019-11-01","2019-12-31")) {
            luckyEventButton.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.GONE);
        } else {
            luckyEventButton.setVisibility(View.GONE);
            fabMenu.setVisibility(View.VISIBLE);
        }



        //set layout manager for menuRecyclerView
        menuRecyclerView = view.findViewById(R.id.recycler_home_tab_menu);
        // For "ID" the menu is always a single horizontal row; the menu and toolbar get a fixed
        // 62dp height and the app bar 63dp, one dp more.
        if (Utils.getInstance().getCountry().equals("ID")) {
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            menuRecyclerView.setLayoutManager(linearLayoutManager);

            LinearLayout.LayoutParams constraintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getInstance().dpToPx(62));
            CollapsingToolbarLayout.LayoutParams toolbarLayoutParams = new CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(62));

            menuRecyclerView.setLayoutParams(constraintLayoutParams);
            toolbar.setLayoutParams(toolbarLayoutParams);

            CoordinatorLayout.LayoutParams appBarParams = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(63)
            );
            appBarLayout.setLayoutParams(appBarParams);
        } else {
            // For other countries the Remote Config value "HomeTabABTesting" chooses the menu. 0
            // gives the same horizontal row and fixed heights as "ID"; any other value gives a
            // five-column grid with the layout file's heights. loadBanners reads the same key
            // later to choose the app bar height.
            long value = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("HomeTabABTesting");
            AppLog.debug("homeTabAbTest", "Init:" + value);
            if (value == 0L) {
                linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                menuRecyclerView.setLayoutManager(linearLayoutManager);

                LinearLayout.LayoutParams constraintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getInstance().dpToPx(62));
                CollapsingToolbarLayout.LayoutParams toolbarLayoutParams = new CollapsingToolbarLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.getInstance().dpToPx(62));

                menuRecyclerView.setLayoutParams(constraintLayoutParams);
                toolbar.setLayoutParams(toolbarLayoutParams);

                CoordinatorLayout.LayoutParams appBarParams = new CoordinatorLayout.LayoutParams(
                        CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
                        Utils.getInstance().dpToPx(63)
                );
                appBarLayout.setLayoutParams(appBarParams);
            } else {
                gridLayoutManager = new GridLayoutManager(getContext(), 5);
                menuRecyclerView.setLayoutManager(gridLayoutManager);
            }
        }

        // The adapter reports taps back to this fragment through onItemClick2.
        menuAdapter = new HomeTabMenuAdapter(getActivity(), getFragmentManager(), this);
        menuRecyclerView.setAdapter(menuAdapter);

        //Initial banner
        bannerContainer = view.findViewById(R.id.linear_sliding_banner);
        bannerPager = view.findViewById(R.id.viewpager_sliding_banner);
        bannerAdapter = new BannerPagerAdapter(getActivity(), fragmentManager);
        bannerPager.setAdapter(bannerAdapter);
        // Keeps bannerIndex equal to the page shown, so the slideshow continues from a page the
        // user swiped to.
        bannerPager.addOnPageChangeListener(new BannerPageListener());

        //Circle Indicator
        circleIndicator = view.findViewById(R.id.circle_indicator);
        circleIndicator.setViewPager(bannerPager);
        // Registering the indicator's observer lets its dot count follow setBannerData and
        // notifyDataSetChanged in loadBanners.
        bannerAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());

        //Result Recycler view
        resultRecyclerView = view.findViewById(R.id.recycler_home_tab_menu_result);
        tabType = Utils.getInstance().getCountry();
        // "TH" and "ID" both use a two-column vertical staggered grid, which the scroll listener's
        // cast relies on. Each country has its own adapter, and only one of thResultAdapter and
        // idResultAdapter is created.
        if (tabType.equals("TH")) {
            pageSize = 21;
            resultLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            thResultAdapter = new HomeTabMenuAdapter2(getContext(), fragmentManager, getActivity(), R.id.container_home);
            resultRecyclerView.setAdapter(thResultAdapter);
            resultRecyclerView.setLayoutManager(resultLayoutManager);
        } else if (tabType.equals("ID")) {
            pageSize = 20;
            resultLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            resultRecyclerView.setLayoutManager(resultLayoutManager);
            idResultAdapter = new HomeTabResultAdapter(getContext(), fragmentManager, getActivity(), R.id.container_home);
            resultRecyclerView.setAdapter(idResultAdapter);
        }
        // Resets to the first page each time the view is created, before the first tab request
        // reads it.
        page = 1;

        // Must follow the adapter setup, because tabsCallback writes straight into menuAdapter and
        // the load methods write into the result adapters.
        loadTabs();

        // scrollListener is set in the instance initializer at the end of the class, which runs
        // when the fragment is constructed, so it is already non-null here.
        resultRecyclerView.addOnScrollListener(scrollListener);


        //apply horizontal padding once after the first layout pass
        resultRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppLog.debug("recyclerHomeTabMenuResultPadding", "PT:" + resultRecyclerView.getPaddingTop());
                resultRecyclerView.setPadding(Utils.getInstance().dpToPx(5), 0, Utils.getInstance().dpToPx(5), 0);
                resultRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AppLog.debug("recyclerHomeTabMenuResultPadding", "AfPT:" + resultRecyclerView.getPaddingTop());
            }
        });

        // Mirrors this app bar's end positions onto the parent's app bar. For example, with a
        // total scroll range of 300px, an offset of -300 collapses the parent and an offset of 0
        // expands it; offsets in between change nothing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                AppLog.debug("AppLayOut", "I:" + verticalOffset);

                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                    setAppBarExpanded(false);
                }

                if (Math.abs(verticalOffset) == 0) {
                    setAppBarExpanded(true);
                }
            }
        });


    }

    //endregion

    //region Load Data Methods

    private void loadForYouCategories(ForYouCategories forYouCategories) {
        // Runs only when ObjectState holds an item dao; its member id goes into the graph query,
        // and without it nothing is saved or reloaded.
        if (ObjectState.getInstance().getItemDao() != null) {
            long memberId = ObjectState.getInstance().getItemDao().getMemberId();
            // Asks the graph database for the nonzero subcategory ids of products the member
            // clicked, most-clicked first, so the categories built below follow that ranking.
            Call<CypherResponse> call = GraphDbClient.getInstance().getService().queryCypher("match (u:UserMember {memberId:" + memberId + "})-[:CLICK]->(p:Product) where p.subcategory <> 0 with distinct p.subcategory as subcategory,count(p.subcategory) as co order by co desc  return subcategory");
            call.enqueue(new Callback<CypherResponse>() {
                @Override
                public void onResponse(Call<CypherResponse> call, Response<CypherResponse> response) {
                    if (response.isSuccessful()) {
                        CypherResponse cypherResponse = response.body();
                        if (cypherResponse != null) {
                            AppLog.debug("SubCateData", "" + cypherResponse.getData());
                            // Collects, in click-ranking order, each for-you category that holds
                            // at least one clicked subcategory, with no category added twice.
                            ArrayList<Category> cateList = new ArrayList<>();
                            int foundCate = 0;

                            if (cypherResponse.getData() != null) {
                                // For each ranked id, the two inner loops stop at the first
                                // category not yet in the list that holds it. For example, ids [7,
                                // 3] where category A holds both give [A]. An id found in a
                                // category already in the list does not stop the search, so a
                                // later category holding the same id can still be added.
                                for (int i = 0; i < cypherResponse.getData().size(); i++) {
                                    AppLog.debug("LoopOf", "" + ((ArrayList) cypherResponse.getData().get(i)).get(0));

                                    for (int i0 = 0; i0 < forYouCategories.getForYouWhatYouLikeCategoryDaos().size(); i0++) {
                                        AppLog.debug("LoopOf", "I0:" + i0);

                                        ArrayList<SubCategory> subCategories = forYouCategories.getForYouWhatYouLikeCategoryDaos().get(i0).getSubCategorys();
                                        for (int i1 = 0; i1 < subCategories.size(); i1++) {
                                            AppLog.debug("LoopOf", "I1:" + i1);

                                            // The first column of each row is cast to Integer and
                                            // unboxed for the comparison with the subcategory id.
                                            if (((Integer) ((ArrayList) cypherResponse.getData().get(i)).get(0)) == subCategories.get(i1).getSubCategoryId()) {
                                                if (!cateList.contains(forYouCategories.getForYouWhatYouLikeCategoryDaos().get(i0))) {
                                                    AppLog.debug("LoopOf", "add");
                                                    cateList.add(forYouCategories.getForYouWhatYouLikeCategoryDaos().get(i0));
                                                    foundCate = 1;
                                                } else {
                                                    AppLog.debug("LoopOf", "contain");
                                                }
                                            } else {
                                                AppLog.debug("LoopOf", "blank");
                                            }

                                            if (foundCate == 1) {
                                                break;
                                            }
                                        }

                                        if (foundCate == 1) {
                                            // Clearing foundCate here makes the next ranked id
                                            // start its search fresh.
                                            foundCate = 0;
                                            break;
                                        }
                                    }

                                }

                                for (int i = 0; i < cateList.size(); i++) {
                                    AppLog.debug("cateListCC", cateList.get(i).getCategoryNameEn());
                                }

                                // When no clicked subcategory matches, all for-you categories are
                                // saved, so the tab 29 request always has a saved list to read.
                                if (cateList.size() == 0) {
                                    cateList.addAll(forYouCategories.getForYouWhatYouLikeCategoryDaos());
                                }

                                // Saves the chosen categories as JSON under the key that
                                // loadTabProducts reads for tab 29, and marks a category choice as
                                // made. The write happens only while the fragment is attached to
                                // an activity.
                                if (getActivity() != null) {
                                    SharedPreferences forYouCate = getActivity().getSharedPreferences(getActivity().getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);
                                    String jsonCate = ApiClient.createDefault().getGson().toJson(cateList);
                                    AppLog.debug("CateClickJson", "" + jsonCate);
                                    forYouCate.edit().putString(getActivity().getString(R.string.FOR_YOU_MEGA_CATE_CLICKED_JSON), jsonCate).apply();

                                    SharedPreferences cateChoose = getActivity().getSharedPreferences(getActivity().getString(R.string.FOR_YOU_CATEGORY_CHOOSED), Context.MODE_PRIVATE);
                                    cateChoose.edit().putBoolean(getActivity().getString(R.string.FOR_YOU_CATEGORY_CHOOSED_STATUS), true).apply();
                                }

                                // Searches the manager's fragments for HomeMainFragment and asks
                                // the fragment its pager returns for position 0 to reload products
                                // for tabs index 1, using whatever page value that fragment holds.
                                for (int i = 0; i < fragmentManager.getFragments().size(); i++) {

                                    AppLog.debug("FragmentForYou", "" + fragmentManager.getFragments().get(i));
                                    Fragment f = fragmentManager.getFragments().get(i);
                                    if (f instanceof HomeMainFragment) {
                                        AppLog.debug("FragmentForYou", "HomeMain");
                                        HomeMainFragment homeMainFragment = (HomeMainFragment) f;
                                        Fragment homeFragment = homeMainFragment.getPagerAdapter().getItem(0);
                                        if (homeFragment != null) {
                                            AppLog.debug("FragmentForYou", "hometabNotnull");
                                            if (homeFragment instanceof HomeTabFragment) {
                                                AppLog.debug("FragmentForYou", "tabHome");
                                                ((HomeTabFragment) homeFragment).loadTabProducts(1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<CypherResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Chooses the tabs endpoint by country; both responses go to tabsCallback. For any other
     * country no request is sent and the menu stays empty.
     */
    private void loadTabs() {
        if (tabType.equals("TH")) {
            ApiClient.createDebug(true).getApiService().getHomeTabs().enqueue(tabsCallback);
        } else if (tabType.equals("ID")) {
            ApiClient.createDebug(true).getApiService().getHomeTabIds().enqueue(tabsCallback);
        }

    }

    /**
     * ID product request for the tab at the given position, using the shared page, pageSize,
     * sortOrder and filter fields. The callback appends to tabProductData when isLoadingMore is
     * set and replaces it otherwise.
     */
    private void loadIdTabProducts(int position) {

        // Sends nothing until tabsCallback has stored the tab list.
        if (tabs != null) {
            ApiClient.createDefault().getApiService().getHomeProductsByTab(tabs.get(position).getTabId(), filterEnabled, page, pageSize, sortOrder).enqueue(new Callback<ProductListData>() {
                @Override
                public void onResponse(Call<ProductListData> call, Response<ProductListData> response) {
                    if (response.isSuccessful()) {
                        // Next-page result: its products are appended to the existing list and the
                        // adapter is bound again with the whole list.
                        if (isLoadingMore) {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            isLoadingMore = false;
                            ProductListData newData = response.body();
                            if (newData != null && newData.getProductDaos() != null) {
                                if (tabProductData != null && tabProductData.getProductDaos() != null) {
                                    tabProductData.getProductDaos().addAll(newData.getProductDaos());
                                }
                            }
                            // Binds with the tab id of selectedTabIndex rather than the requested
                            // position; the two are the same for every call shown here.
                            idResultAdapter.setProductData(tabProductData, tabs.get(selectedTabIndex).getTabId());
                            idResultAdapter.notifyDataSetChanged();
                        } else {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }
                            // First-page result replaces the stored data outright, so switching
                            // tabs drops the previous tab's products.
                            tabProductData = response.body();
                            idResultAdapter.setProductData(tabProductData, tabs.get(selectedTabIndex).getTabId());
                            idResultAdapter.notifyDataSetChanged();
                        }
                    } else if (isLoadingMore) {
                        isLoadingMore = false;
                        page -= 1;
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ProductListData> call, Throwable t) {
                    AppLog.error("HomeItemIDFailure", "" + t.getMessage());
                    // A network failure undoes a load-more the same way and always hides the
                    // progress bar.
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        page -= 1;
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    /**
     * Reached only for tab id 1. It fetches the promotion list and binds it together with the
     * current homeData under tab id 1, replacing the plain binding the product callback would
     * otherwise make.
     */
    private void loadPromotions() {
        ApiClient.createDefault().getApiService().getPromotionPage("getPromotionList",0,0,0,5,0).enqueue(new Callback<HomePageData>() {
            @Override
            public void onResponse(Call<HomePageData> call, Response<HomePageData> response) {
                if(response.isSuccessful()){
                    HomePageData promoData = response.body();
                    // Binds with homeData as it stands when this response arrives, which includes
                    // any pages appended before it.
                    thResultAdapter.setTabData(homeData,promoData,1,false);
                    thResultAdapter.notifyDataSetChanged();
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("TabHomePromotionListError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<HomePageData> call, Throwable t) {
                AppLog.error("TabHomePromotionListFailure",""+t.getMessage());
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sends the app version, orders the banners by priority, rebinds the pager, resizes the app
     * bar to show or drop the banner strip, and starts the slideshow when there is at least one
     * banner.
     */
    private void loadBanners() {
        int version = Utils.getInstance().getVersionInt();
        ApiClient.createDefault().getApiService().getBannerHotDeals(version).enqueue(new Callback<BannerList>() {
            @Override
            public void onResponse(Call<BannerList> call, Response<BannerList> response) {
                if (response.isSuccessful()) {
                    BannerList bannerList = response.body();
                    if (bannerList != null) {
                        if (bannerList.getBannerList() != null) {
                            // Compares the priorities through their text form, not as numbers.
                            Collections.sort(bannerList.getBannerList(), new Comparator<Banner>() {
                                @Override
                                public int compare(Banner o1, Banner o2) {
                                    return String.valueOf(o1.getPriority()).compareTo(String.valueOf(o2.getPriority()));
                                }
                            });
                            bannerAdapter.setBannerData(bannerList);
                            bannerAdapter.notifyDataSetChanged();

                            // Reads the same Remote Config key that initViews used, so the "TH"
                            // app bar height matches the single-row or grid menu chosen there.
                            long value = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("HomeTabABTesting");
                            AppLog.debug("homeTabAbTest", "AfterLoadBanner:" + value);
                            // No banners: the banner strip is hidden and the app bar shrinks to
                            // the menu height plus 1dp, using the taller grid height for "TH" when
                            // the config value is nonzero.
                            if (bannerList.getBannerList().size() <= 0) {
                                bannerContainer.setVisibility(View.GONE);
                                // The height is changed only while the fragment is visible, so the
                                // resources are read only while it is attached.
                                if (isVisible()) {
                                    int newHeight = (int) getResources().getDimension(R.dimen.height_recycler_tab_menu_tab_home) + Utils.getInstance().dpToPx(1);
                                    if (Utils.getInstance().getCountry().equals("TH")) {
                                        if (value == 0L) {
                                            newHeight = (int) getResources().getDimension(R.dimen.height_recycler_tab_menu_tab_home) + Utils.getInstance().dpToPx(1);
                                        } else {
                                            newHeight = (int) getResources().getDimension(R.dimen.height_recycler_tab_menu_tab_home_2x) + Utils.getInstance().dpToPx(1);
                                        }
                                    }
                                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                                            CoordinatorLayout.LayoutParams.MATCH_PARENT,
                                            newHeight
                                    );
                                    appBarLayout.setLayoutParams(params);
                                }

                            } else {
                                // With banners, the app bar takes its full height, or the taller
                                // height for the "TH" grid menu when the config value is nonzero,
                                // and the slideshow is restarted.
                                bannerContainer.setVisibility(View.VISIBLE);
                                if (isVisible()) {
                                    int newHeight = (int) getResources().getDimension(R.dimen.height_app_bar_tab_home);

                                    if (Utils.getInstance().getCountry().equals("TH")) {
                                        if (value == 0L) {
                                            newHeight = (int) getResources().getDimension(R.dimen.height_app_bar_tab_home);
                                        } else {
                                            newHeight = (int) getResources().getDimension(R.dimen.height_app_bar_tab_home_with2x);
                                        }
                                    }

                                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                                            CoordinatorLayout.LayoutParams.MATCH_PARENT,
                                            newHeight
                                    );
                                    appBarLayout.setLayoutParams(params);
                                }
                                // Called on every non-empty response; startBannerSlideshow cancels
                                // any earlier timer, so only one timer runs.
                                startBannerSlideshow();
                            }
                        }
                    }
                    if (bannerList != null && bannerList.getBannerList() != null) {
                        AppLog.debug("BannerSuccess", "" + bannerList.getBannerList().size());
                    }
                } else {
                    AppLog.error("BannerError", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<BannerList> call, Throwable t) {
                AppLog.error("BannerFailure", "" + t.getMessage());
            }
        });

    }

    //endregion

    //region override Callback Methods

    public static HomeTabFragment newInstance() {
        // Creates the fragment with an empty argument bundle; nothing in this class reads
        // arguments.
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expands or collapses the app bar of the HomeMainFragment found in container_home of the
     * parent's manager. It does nothing when there is no parent, no manager or another fragment
     * type.
     */
    private void setAppBarExpanded(boolean enabled) {
        if (getParentFragment() != null) {
            if (getParentFragment().getFragmentManager() != null) {
                Fragment mainFragment = getParentFragment().getFragmentManager().findFragmentById(R.id.container_home);
                AppLog.debug("AppLayOut", "Fragment:" + mainFragment);
                if (mainFragment != null) {
                    if (mainFragment instanceof HomeMainFragment) {
                        HomeMainFragment homeMainFragment = (HomeMainFragment) mainFragment;
                        homeMainFragment.getAppBarLayout().setExpanded(enabled);
                    }
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads banners on every resume; this is how the slideshow restarts after onPause cancelled
     * the timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBanners();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and removes any slide already posted but not yet run, so no page change
        // happens while the fragment is paused.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            if (bannerHandler != null) {
                bannerHandler.removeCallbacks(bannerRunnable);
            }
        }
    }

    /**
     * Passes a saved state to restoreState only when one exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State
        initState(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment system attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_tab_home, container, false);
        // UI Fragment
        initViews(view, savedInstanceState);
        return view;

    }

    //endregion

    //region Auto Sliding Banner

    private void startBannerSlideshow() {
        // The Handler is bound to the thread that calls this method, the callback thread of
        // loadBanners. The Timer runs on its own thread and only posts to this Handler, so the
        // pager is changed on the handler's thread.
        bannerHandler = new Handler();
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                AppLog.debug("RunableSlidingBanner", "Run");
                AppLog.debug("RunableSlidingBanner", "Run : " + bannerIndex);
                // Goes back to page 0 once the index passes the last page. For example, with 3
                // banners the pages shown run 0, 1, 2, 0, and so on.
                if (bannerIndex >= bannerAdapter.getCount()) {
                    bannerIndex = 0;
                }
                bannerPager.setCurrentItem(bannerIndex, true);
                // setCurrentItem usually fires onPageSelected first, which sets bannerIndex to the
                // page just shown; adding one then aims the next tick at the following page. After
                // a manual swipe the next tick selects the same page again, so the slideshow waits
                // one extra interval.
                bannerIndex += 1;
            }
        };
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        // The first slide comes 500ms after scheduling and the next ones every 3000ms.
        bannerTimer = new Timer();
        bannerTimer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                bannerHandler.post(bannerRunnable);
            }
        }, 500, 3000);
    }

    //endregion

    //region TabApi Callback

    Callback<ArrayList<CategoryTab>> tabsCallback = new Callback<ArrayList<CategoryTab>>() {
        @Override
        public void onResponse(Call<ArrayList<CategoryTab>> call, Response<ArrayList<CategoryTab>> response) {
            // Stores the tabs, fills the menu, records position 0 as visited, logs its impression
            // for the country, and loads its first page. An empty list would fail at tabs.get(0).
            if (response.isSuccessful()) {
                tabs = response.body();
                if (tabs != null) {
                    Utils.getInstance().getCountry().equals("TH");
                    menuAdapter.setItems(tabs);
                    menuAdapter.notifyDataSetChanged();
                    if (tabType.equals("TH")) {
                        tabHistory.add(0);
                        trackThTabImpression(tabs.get(0).getTabId());
                        loadTabProducts(0);
                    } else if (tabType.equals("ID")) {
                        tabHistory.add(0);
                        trackIdTabImpression(tabs.get(0).getTabId());
                        loadIdTabProducts(0);
                    }
                }
            } else {
                AppLog.error("HometabError", response.message());
            }
        }

        @Override
        public void onFailure(Call<ArrayList<CategoryTab>> call, Throwable t) {
            AppLog.error("HometabFailure", "" + t.getMessage());
        }
    };

    //endregion

    //region Click Listener

    View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fabMenu.close(true);
            modelName = Build.MODEL;

            AppLog.debug("ModelName", "" + modelName);
            AppLog.error("ModelName", "" + modelName);

            try {
                groupIds = RawResourceReader.readLines(getContext(), R.raw.group_id);
                modelCodes = RawResourceReader.readLines(getContext(), R.raw.code);
                productIds = RawResourceReader.readLines(getContext(), R.raw.product_id);

                // The files are matched by line index, so line i of the code file belongs to line
                // i of the group id file; the loop stops at the first case-insensitive match.
                for (int i = 0; i < modelCodes.length; i++) {
                    AppLog.debug("checkfound", "codefile = " + modelCodes[i]);
                    if (modelName.equalsIgnoreCase(modelCodes[i])) {
                        if (!groupIds[i].equals("")) {
                            groupId = groupIds[i];
                        }
                        break;
                    }
                }
                AppLog.error("GroupId", "" + groupId);
                // While groupId still holds its starting value the product is fetched directly by
                // that id; otherwise it is fetched by group with the filter flag.
                if (groupId.equals("23144373")) {
                    productCall = ApiClient.createDefault().getApiService().getProduct(groupId);
                } else {
                    productCall = ApiClient.createDefault().getApiService().getProductByGroup(groupId, filterEnabled);
                }
                productCall.enqueue(new Callback<ProductDao>() {
                    @Override
                    public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                        if (response.isSuccessful()) {
                            ProductDao productDao = response.body();
                            if (productDao != null) {
                                AppLog.error("ProductName", "" + productDao.getName());
                                AppLog.error("ProductName", "" + productDao.getName());
                                Fragment reviewProductFragment = ProductReviewFragment.newInstance();

                                Bundle bundle = new Bundle();
                                bundle.putInt("container_id", R.id.container_home);
                                bundle.putParcelable("product_dao", productDao);
                                bundle.putString(ReadReviewFragment.ARG_SOURCE, "FloatingButton");
                                reviewProductFragment.setArguments(bundle);

                                // Commits only before the state is saved, because a commit after
                                // onSaveInstanceState throws IllegalStateException. A response
                                // that arrives later is dropped.
                                if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(R.id.container_home, reviewProductFragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            }
                            AppLog.error("ProductSuccess", "" + productDao);
                        } else {
                            AppLog.error("ProductErrorReviewYourPhone", "" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductDao> call, Throwable t) {
                        AppLog.error("ProductFailureReviewYourPhone", "" + t.getMessage());
                    }
                });
            } catch (Exception ex) {
                AppLog.error("Exception", "" + ex.getMessage());
            }

        }
    };

    /**
     * Closes the FAB menu and adds the merchant list on top of container_home, with a back stack
     * entry so the back button returns here.
     */
    View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fabMenu.close(true);
            Fragment merchantListFragment = MerchantListFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("containerId", R.id.container_home);
            merchantListFragment.setArguments(args);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container_home, merchantListFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    /**
     * Logs the ID impression event with the tab id as text for the key and 1 as the value. For
     * example, tab 12 gives the key "12".
     */
    private void trackIdTabImpression(int tabId) {
        AppLog.debug("TrackingImpressionTabId", "" + tabId);
        Bundle bundle = new Bundle();
        bundle.putInt("" + tabId, 1);
        AnalyticsTracker.getInstance().logEvent(getActivity(), AnalyticsTracker.EVENT_TAB_IMPRESSION_ID, bundle);
    }

    /**
     * Same bundle shape as the ID version, logged under the TH event.
     */
    private void trackThTabImpression(int tabId) {
        AppLog.debug("TrackingImpressionTabId", "" + tabId);
        Bundle bundle = new Bundle();
        bundle.putInt("" + tabId, 1);
        AnalyticsTracker.getInstance().logEvent(getActivity(), AnalyticsTracker.EVENT_TAB_IMPRESSION_TH, bundle);
    }

    //endregion

    //region override OnItemClick

    public int getCurrentTabId(){
        // Returns -1 when the tabs have not been loaded yet.
        if(tabs != null && tabs.get(selectedTabIndex)!= null){
            return tabs.get(selectedTabIndex).getTabId();
        } else {
            return -1;
        }
    }

    /**
     * TH product request for the tab at the given position, used for the first page and for each
     * later page. Tab id 29 goes to the for-you endpoint with saved subcategory ids, and every
     * other tab goes to the general endpoint.
     */
    public void loadTabProducts(int position) {
        if (tabs != null) {
            int tabId = tabs.get(position).getTabId();
            Callback<HomeData> callback = new Callback<HomeData>() {
                @Override
                public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                    if (response.isSuccessful()) {
                        AppLog.debug("FragmentForYou", "LoadSuccess");
                        AppLog.debug("FragmentForYou", "LoadMore:" + isLoadingMore);
                        // Next-page result: new guides and products are appended to homeData. When
                        // there is no earlier homeData they are not stored, and the adapter is
                        // bound again from homeData.
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            HomeData newData = response.body();
                            if (newData != null) {
                                if (newData.getGuides() != null) {
                                    if (homeData != null && homeData.getGuides() != null) {
                                        homeData.getGuides().addAll(newData.getGuides());
                                    }
                                }
                                if (newData.getProductHomeTabs() != null) {
                                    if (newData.getProductHomeTabs() != null) {
                                        AppLog.debug("NewDataSize", "" + newData.getProductHomeTabs().size());
                                        if (newData.getProductHomeTabs().size() > 0) {
                                            if (homeData != null && homeData.getProductHomeTabs() != null) {
                                                homeData.getProductHomeTabs().addAll(newData.getProductHomeTabs());
                                                AppLog.debug("SuM-", homeData.getProductHomeTabs().size() + "Page:" + page);
                                            }
                                        }
                                    }
                                    // Tab id 1 leaves binding and hiding the progress bar to
                                    // loadPromotions; other tabs bind here. This step runs only
                                    // when the new page has a product list.
                                    if (tabs.get(position).getTabId() == 1) {
                                        loadPromotions();
                                    } else {
                                        thResultAdapter.setTabData(homeData, null, tabs.get(position).getTabId(), false);
                                        thResultAdapter.notifyDataSetChanged();
                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                        } else {
                            // First-page result replaces homeData, so the previous tab's items are
                            // dropped.
                            homeData = response.body();
                            if (tabs.get(position).getTabId() == 1) {
                                loadPromotions();
                            } else {
                                thResultAdapter.setTabData(homeData, null, tabs.get(position).getTabId(), false);
                                thResultAdapter.notifyDataSetChanged();
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A rejected response hides the progress bar and, for a load-more, steps
                        // page back so the same page is requested again.
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        AppLog.error("HomeTabProductError", "" + response.message());
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            page -= 1;
                        }
                    }
                }

                @Override
                public void onFailure(Call<HomeData> call, Throwable t) {
                    // Same undo as the rejected case: page steps back only for a load-more, and
                    // the progress bar is hidden either way.
                    AppLog.error("HomeTabProductFailure", "" + t.getMessage());
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        page -= 1;
                    }
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };

            // Stays empty when no categories were saved, and is sent empty in that case.
            ArrayList<Integer> subCateIntList = new ArrayList<>();

            // Reads the category JSON that loadForYouCategories saved and flattens all subcategory
            // ids in saved order. For example, categories A{3,5} and B{9} give [3, 5, 9]. Without
            // a context the list stays empty, but the request is still sent.
            if (tabId == 29) {
                if (getContext() != null) {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences(getContext().getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);
                    String lastClickedJson = sharedPreferences.getString(getContext().getString(R.string.FOR_YOU_MEGA_CATE_CLICKED_JSON), "");
                    AppLog.debug("JsonCate", lastClickedJson + "-");
                    if (!TextUtils.isEmpty(lastClickedJson)) {
                        ArrayList<Category> cateList = ApiClient.createDefault().getGson().fromJson(lastClickedJson, new com.google.gson.reflect.TypeToken<ArrayList<Category>>() {
                        }.getType());

                        if (cateList != null && cateList.size() > 0) {
                            for (int i = 0; i < cateList.size(); i++) {
                                for (int a = 0; a < cateList.get(i).getSubCategorys().size(); a++) {
                                    AppLog.debug("CateSubCateForYou", "" + cateList.get(i).getSubCategorys().get(a).getSubCategoryId());
                                    subCateIntList.add(cateList.get(i).getSubCategorys().get(a).getSubCategoryId());
                                }
                            }
                        }
                    }
                }

                ApiClient.createDefault().getApiService().getForYouTabProducts(tabId, filterEnabled, page, pageSize, sortOrder, subCateIntList).enqueue(callback);
                AppLog.debug("FragmentForYou", "LoadTabHome");
            } else {
                AppLog.debug("FragmentForYou", "LoadOtherTab");
                ApiClient.createDefault().getApiService().getHomeProductsPage(tabId, filterEnabled, page, pageSize, sortOrder).enqueue(callback);
            }
        }
    }

    @Override
    public void onItemClick2(View view, int position) {
        AppLog.debug("IndexTab", "" + position);
        String country = Utils.getInstance().getCountry();
        // Records the new tab and resets to the first page before any request reads page.
        selectedTabIndex = position;
        page = 1;

        if (country.equals("TH")) {
            if (tabs != null) {
                // An impression is logged only when the tapped position differs from the last
                // visited one; tapping the current tab again skips logging but still reloads
                // products below.
                if (position != tabHistory.get(tabHistory.size() - 1)) {
                    tabHistory.add(position);
                    AppLog.debug("TabDaos", "TabId" + tabs.get(position).getTabId());
                    trackThTabImpression(tabs.get(position).getTabId());
                    if (tabs.get(position).getTabId() == 29) {
                        // Clears ItemListState's items before the for-you categories are fetched.
                        ItemListState.getInstance().setItems(null);
                        Bundle bundleForYouNames = new Bundle();
                        ArrayList<String> names = Utils.getInstance().getForYouCategoryNames();
                        if (names != null && names.size() > 0) {

                            // Joins the category names with "--" into a single event key. For
                            // example, ["a", "b", "c"] becomes "a--b--c".
                            String tmp = names.get(0);
                            for (int i = 1; i < names.size(); i++) {
                                tmp += "--" + names.get(i);
                            }
                            bundleForYouNames.putString(tmp, "1");
                            AnalyticsTracker.getInstance().logEvent(getActivity(), AnalyticsTracker.EVENT_FOR_YOU_CATEGORY, bundleForYouNames);
                        }
                        // Fetches the for-you categories and hands them to loadForYouCategories,
                        // which saves the matched categories and triggers the product reload.
                        ApiClient.createDebug(true).getApiService().getForYouCategories().enqueue(new Callback<ForYouCategories>() {
                            @Override
                            public void onResponse(Call<ForYouCategories> call, Response<ForYouCategories> response) {
                                if (response.isSuccessful()) {
                                    ForYouCategories forYouCategories = response.body();
                                    loadForYouCategories(forYouCategories);
                                } else {
                                    AppLog.error("LoadForYouCategoryError", "" + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<ForYouCategories> call, Throwable t) {
                                AppLog.error("LoadForYouCategoryFailure", "" + t.getMessage());

                            }
                        });
                    }
                } else {
                    AppLog.debug("TabDaos", "Same");
                }
            }

            if (tabs != null) {
                // Products for tab id 29 are not requested from this method; every other tab loads
                // its first page here.
                if (tabs.get(position).getTabId() != 29) {
                    loadTabProducts(position);
                }

                // For tab id 20 a cancelable popup is shown over a transparent window and
                // dismissed automatically after 3000ms, unless the user dismisses it first.
                if (tabs.get(position).getTabId() == 20) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setCancelable(true);
                    PromoPopupView promoView = new PromoPopupView(getContext());
                    dialog.setContentView(promoView);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    }
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    dialog.dismiss();
                                }
                            },
                            3000);
                }

            }

        } else if (country.equals("ID")) {
            if (tabs != null) {
                // Same repeat check as TH, but the ID path has no special tabs and always reloads
                // the tapped tab below.
                if (position != tabHistory.get(tabHistory.size() - 1)) {
                    tabHistory.add(position);
                    AppLog.debug("TabDaos", "TabId" + tabs.get(position).getTabId());
                    trackIdTabImpression(tabs.get(position).getTabId());
                } else {
                    AppLog.debug("TabDaos", "Same");
                }
            }

            loadIdTabProducts(position);
        }
    }

    //endregion

    //region Banner Page Listener

    private class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Runs for both user swipes and slideshow moves; it ties the slideshow's next target
            // to the page actually shown.
            bannerIndex = position;
        }
    }

    //endregion

    //region Scroll Listener

    {
        // Instance initializer block: it runs during construction, after the field initializers
        // above, so the listener exists before initViews attaches it.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast assumes a StaggeredGridLayoutManager; both country paths install one.
                final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) StaggeredGridLayoutManager.class.cast(recyclerView.getLayoutManager());

                // Only span 0 of the first visible positions is used in the end check.
                int[] firstVisibleItem = new int[layoutManager.getSpanCount()];
                layoutManager.findFirstVisibleItemPositions(firstVisibleItem);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                AppLog.debug("TabHomeItem", "F:" + firstVisibleItem[0] + ":" + visibleItemCount + ":" + totalItemCount);

                int[] lastVisibleItem = new int[layoutManager.getSpanCount()];
                layoutManager.findLastVisibleItemPositions(lastVisibleItem);
                AppLog.debug("TabHomeItem", "L:" + lastVisibleItem[0]);

                AppLog.debug("TabHomeItem", totalItemCount + ":total");

                // Requests the next page once the first visible item in span 0 plus the number of
                // attached children reaches the item count, except at the very top. For example,
                // first 15, 6 children and 21 items gives 21 >= 21, so it triggers; a short list
                // still at position 0 does not.
                if (firstVisibleItem[0] + visibleItemCount >= totalItemCount && firstVisibleItem[0] != 0) {
                    if (!isLoadingMore) {
                        // Setting the flag first keeps the scroll events that follow from sending
                        // duplicate requests until a callback clears it.
                        isLoadingMore = true;
                        //Data Loading here
                        AppLog.debug("TabHomeItem", "LoadLast" + lastVisibleItem[0]);

                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        // The page is advanced before the request; the callbacks step it back on
                        // failure, so page always ends at the last page that loaded.
                        page += 1;
                        if (tabType.equals("TH")) {
                            loadTabProducts(selectedTabIndex);
                        } else if (tabType.equals("ID")) {
                            loadIdTabProducts(selectedTabIndex);
                        }
                    }

                }
            }
        };
    }
    //endregion

}
