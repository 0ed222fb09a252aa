/*
 * Shows product search results filtered by keyword, category, sub-category, brand, merchant or
 * price range. For a brand search it also shows a brand header that switches between the brand's
 * products and its reviews. Arguments are read once in onCreate. bindViews then wires the views,
 * asks for brand detail when a brand is given and sends the first search. Every later action (sort
 * menu, price toggle, popular checkbox, sub-category tap, drawer apply, scrolling to the end)
 * edits the shared filter fields and page counter, then sends another search to searchCallback.
 * That callback replaces the result and adapter, or appends the next page while isLoadingMore is
 * set; brand reviews page the same way through fetchBrandReviews. The toolbar and right-hand
 * filter drawer belong to the host activity, so resume shows and unlocks them and pause hides and
 * locks them.
 */
package com.torrivik.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.adapter.SortingMenuAdapter;
import com.torrivik.adapter2.SubCategoryGroupAdapter;
import com.torrivik.hometab.adapter.BrandReviewAdapter;
import com.torrivik.adapter3.BrandReviewSearchResultAdapter;
import com.torrivik.search.adapter.MainBannerOfficialBrandAdapter;
import com.torrivik.search.adapter.SearchResultGridAdapter;
import com.torrivik.search.adapter.SearchResultListAdapter;
import com.torrivik.search.adapter.SubBannerOfficialBrandAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.brandreview.BrandReviewFragment2;
import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.Identifier;
import com.torrivik.model2.Brand;
import com.torrivik.api.model.SubCategory;
import com.torrivik.brand.BrandCompareResponse;
import com.torrivik.brand.BrandInfo;
import com.torrivik.brand.BrandReviewList;
import com.torrivik.brand.Review;
import com.torrivik.brand.ReviewList;
import com.torrivik.brand.SearchResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ButtonWithTintColor;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.FilterDrawerViewNewDesign;
import com.torrivik.view.SortMenuItemView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Response;

/**
 * Implements OnItemClickListener so the sub-category adapter built in setupSubCategoryList can
 * report taps back through onItemClick2.
 */
public class SearchResultFragment extends Fragment implements OnItemClickListener {

    /**
     * Zero-based page index sent with every search. Scrolling to the end raises it by one and a
     * failed load-more lowers it again. Each new query (sort menu, price toggle, popular checkbox,
     * sub-category tap, drawer apply, product tab) resets it to 0.
     */
    private int page = 0;
    /**
     * Items per search page. readArguments lowers it to 10 for a deep link opened while logged
     * out. The scroll listener is only attached when logged in, so such a session shows only the
     * first page.
     */
    private int pageSize = 20;
    private int categoryId;
    private String catAttr = "", merchantId, brand;
    private String keyword, title;
    /**
     * Filters travel as strings in the search call. Unset prices default to "-1", as does
     * subCategoryId_, while catAttr, brand and subBrand_ default to empty strings. reloadSearch
     * replaces the prices and sub-category id with the drawer's values, which are empty strings
     * rather than "-1" when nothing is chosen there.
     */
    private String subBrand_ = "", priceMin = "-1", priceMax = "-1", subCategoryName, referrer;
    private String subCategoryId_ = "-1";
    /**
     * Id of the activity container view where this fragment's follow-up screens are added; it is
     * also handed to the adapters and to the not-found screen.
     */
    private int containerId;
    private Toolbar toolbar, brandToolbar;
    /**
     * Current product result. Load-more pages are appended to its product list, and the scroll
     * listener compares that list's size with getTotalCount() to decide whether more pages exist.
     */
    private SearchResult searchResult;
    private SearchResultListAdapter listAdapter;
    private SearchResultGridAdapter gridAdapter;
    private MainBannerOfficialBrandAdapter mainBannerAdapter;
    private RecyclerView.LayoutManager listLayoutManager;
    private LinearLayoutManager subBannerLayoutManager, subCategoryLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * isLoadingMore is shared by product paging and brand-review paging. It blocks a second
     * load-more while one is in flight and tells both callbacks to append rather than replace.
     */
    private boolean isLogin, isLoadingMore = false;
    private FloatingActionButton floatingButton;
    private ImageButton viewTypeButton;
    private RecyclerView productRecyclerView, subCategoryRecycler, subBannerRecycler;
    private LinearLayout topProgressLayout, bottomProgressLayout, filterLayout, newDesignFilterLayout, brandReviewCountLayout, brandHeadLayout;
    private FilterDrawerView filterDrawerView;
    private FilterDrawerViewNewDesign newDesignFilterDrawer;
    private Button sortingButton, filterButton, priceSortButton, newDesignFilterButton, brandWriteReviewButton;
    private ListPopupWindow sortPopup;
    private TextView itemCountText, brandReviewCountText;
    private DrawerLayout drawerLayout;
    /**
     * First chosen in readArguments from remote config, then flipped by the view toggle.
     * fetchBrandReviews also forces it to true, because reviews only use the list layout manager.
     */
    private boolean isListLayout = false;
    /**
     * Holds only the request started by fetchSearchByCategory. Searches from sorting, filtering,
     * sub-category taps and scrolling are enqueued without being kept here.
     */
    retrofit2.Call<SearchResult> searchCall = null;
    private Identifier searchResponse;
    /**
     * Null until fetchBrandDetail succeeds; the brand tab buttons, fetchBrandReviews and the
     * review paging check all read it.
     */
    private BrandCompareResponse brandInfoResponse;
    private ArrayList<SubCategory> subCategoryList;
    private SubCategoryGroupAdapter subCategoryAdapter;
    private SubBannerOfficialBrandAdapter subBannerAdapter;
    private BrandReviewSearchResultAdapter brandReviewAdapter;
    /**
     * First review page from fetchBrandReviews; later review pages are appended to its list.
     */
    private BrandReviewList brandReviewResponse;
    private LinearLayout officialInfoLayout, normalInfoLayout;
    private View brandReviewCountLine;
    private ImageView normalBrandImage, officialBrandImage;
    private RatingBar normalRatingBar, officialRatingBar;
    private TextView normalRatingText, normalReviewCountText, officialReviewCountText;
    private RelativeLayout mainBannerLayout;
    private ViewPager officialBrandPager;
    private CircleIndicator circleIndicator;
    private ButtonWithTintColor allProductButton, reviewBrandButton;
    /**
     * Review pages start at 1, unlike page, which starts at 0. Opening the review tab resets it to
     * 1, and a failed review load-more lowers it again.
     */
    private int brandReviewPage = 1;
    private int brandReviewPageSize = 20;
    /**
     * True while the brand header's product tab is selected and false on the review tab. It picks
     * which list the scroll listener pages and which header sizes bindBrandInfo uses.
     */
    private boolean isBrandTabSearch = true;
    private AppBarLayout brandAppBar;
    /**
     * Read from the "itemtype" argument. bindViews shows the normal brand block for 5, the
     * official brand block for 2, and no brand app bar for any other value, including the default
     * 0.
     */
    private int itemType;
    private AppCompatCheckBox popularCheckBox;
    /**
     * isSearchReviewFound is set once checkSearchReview matches the keyword, and nothing in this
     * class clears it. It moves the load-more trigger one position further.
     */
    private boolean isSearchReviewFound = false, isPopularSelected;
    /**
     * Sort code sent with each search. It equals the chosen sort menu position, so 1 is also what
     * the popular checkbox sends, and the price button alternates between 3 and 2.
     */
    private int sortType = 1;
    private boolean isPriceSortDescending = false;
    /**
     * Sent as the isFiltered flag of every search; nothing in this class changes it.
     */
    private boolean isFiltered = true;
    /**
     * Set when the drawer's apply button is pressed. From then on, searchCallback stops refilling
     * the drawer's facets from new first-page results.
     */
    private boolean isFilterApplied = false;

    /**
     * Arguments are read before any view exists, so bindViews can rely on itemType, brand,
     * containerId and the filter fields. onRestoreState only logs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    /**
     * bindViews also starts the brand-detail and first search requests, so each new view of this
     * fragment sends them again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindViews(v, savedInstanceState);
        return v;
    }

    /**
     * The toolbar and drawer belong to the activity, so their state outlives this fragment's view.
     * Pausing hides the toolbar, dismisses any sort popup and locks the drawer closed; onResume
     * undoes the toolbar and drawer changes.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("SearchResult", "OnPause");
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        dismissSortPopup();
        lockFilterDrawer();
    }

    /**
     * Reverses onPause: unlocks the drawer, then shows or hides the toolbar depending on which
     * fragment is on top of the container.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("SearchResult", "OnResume");
        unlockFilterDrawer();
        updateToolbarVisibility();
        // Keeps the soft keyboard hidden when this screen returns to the foreground.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("SearchResult", "OnSave");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug("SearchResult", "OnStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("SearchResult", "OnStart");
    }

    private boolean isDeeplink;

    /**
     * newInstance always sets an argument bundle, so getArguments() is non-null for instances
     * built there. Missing strings are normalised: brand, sub_brand, cat_attr and keyword become
     * "", while sub_category_id and both prices become "-1". merchant, title, sub_category_name
     * and referrer can stay null, and missing ints read as 0.
     */
    private void readArguments(Bundle savedInstanceState) {
        isLogin = getArguments().getBoolean("isLogin", false);
        AppLog.debug("ISLOGIN", "SearchResult:" + isLogin);
        isDeeplink = getArguments().getBoolean("isDeeplink", false);
        // Only a deep link opened without login gets the smaller page size of 10.
        if (isDeeplink && !isLogin) {
            pageSize = 10;
        }
        title = getArguments().getString("title");
        itemType = getArguments().getInt("itemtype");
        containerId = getArguments().getInt("containerId");
        // This list is filtered and handed to the sub-category adapter in setupSubCategoryList,
        // and onItemClick2 indexes into it by position.
        subCategoryList = getArguments().getParcelableArrayList("arrayListGroupSubCategoryDao");
        isListLayout = getArguments().getBoolean("isList", false);
        // Remote config overrides the "isList" argument read just above. A value of 1 selects the
        // grid; any other value, including the 0 returned for an unset key, selects the list.
        long layout = FirebaseRemoteConfig.getInstance().getLong("SearchLayout");
        AppLog.debug("SearchLayout", "SearchLayout:" + layout);
        if (layout == 1) {
            isListLayout = false;
        } else {
            isListLayout = true;
        }
        brand = getArguments().getString("brand");
        if (brand == null) {
            brand = "";
        }
        subBrand_ = getArguments().getString("sub_brand");
        if (subBrand_ == null) {
            subBrand_ = "";
        }
        merchantId = getArguments().getString("merchant");
        categoryId = getArguments().getInt("categoryId");
        subCategoryId_ = getArguments().getString("sub_category_id");
        // TextUtils.isEmpty treats both null and "" as empty, so an empty sub-category id also
        // becomes "-1"; the prices below follow the same rule.
        if (TextUtils.isEmpty(subCategoryId_)) {
            subCategoryId_ = "-1";
        }
        priceMin = getArguments().getString("price_min");
        if (TextUtils.isEmpty(priceMin)) {
            priceMin = "-1";
        }
        priceMax = getArguments().getString("price_max");
        if (TextUtils.isEmpty(priceMax)) {
            priceMax = "-1";
        }
        catAttr = getArguments().getString("cat_attr");
        if (TextUtils.isEmpty(catAttr)) {
            catAttr = "";
        }
        keyword = getArguments().getString("keyword");
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        subCategoryName = getArguments().getString("sub_category_name");
        referrer = getArguments().getString("referrer");
        AppLog.debug("SearchFilterStart", "Brand:" + brand
                + " MerchantId:" + merchantId
                + " CategoryId:" + categoryId
                + " SubCategoryId:" + subCategoryId_
                + " priceMin:" + priceMin
                + " priceMax:" + priceMax
                + " CatAttr:" + catAttr
                + " Keyword:" + keyword
                + " SubCateName:" + subCategoryName);
        ImageUriHolder.getInstance().setImageUri(null);
    }

    private void onRestoreState(Bundle savedInstanceState) {
        AppLog.debug("SearchResult", "OnRestore");
    }

    /**
     * Looks up this fragment's views and the activity-owned toolbar, drawer and filter drawers,
     * then sets up the brand header, adapters and listeners, and ends by sending the first search.
     * The activity layout must contain drawerFilter and both filter drawer views, because later
     * steps call them unchecked.
     */
    private void bindViews(View v, Bundle savedInstanceState) {
        Utils.getInstance().logStep("SearchResultFragmentInitInstance");
        popularCheckBox = v.findViewById(R.id.checkbox_popular);
        priceSortButton = v.findViewById(R.id.btn_price_sort);
        newDesignFilterButton = v.findViewById(R.id.btn_filter_search_result_new_design);
        viewTypeButton = v.findViewById(R.id.ibtn_view_type);
        floatingButton = v.findViewById(R.id.btn_floating_search_result);
        filterLayout = v.findViewById(R.id.linear_filter_search_result);
        newDesignFilterLayout = v.findViewById(R.id.linear_filter_search_result_new_design);
        topProgressLayout = v.findViewById(R.id.linearProgressBarTop);
        bottomProgressLayout = v.findViewById(R.id.linearProgressBarBottom);
        itemCountText = v.findViewById(R.id.tvItemCount);
        sortingButton = v.findViewById(R.id.btnSorting);
        filterButton = v.findViewById(R.id.btnFilter);
        productRecyclerView = v.findViewById(R.id.recyclerProductGroup);
        subCategoryRecycler = v.findViewById(R.id.recycler_sub_category_group_search_result);
        if (getActivity() != null) {
            toolbar = getActivity().findViewById(R.id.toolbarMain);
            drawerLayout = getActivity().findViewById(R.id.drawerFilter);
            filterDrawerView = getActivity().findViewById(R.id.filterDrawerView);
            newDesignFilterDrawer = getActivity().findViewById(R.id.filterDrawerViewNewDesign);
            LinearLayout filterDrawerViewLayout = getActivity().findViewById(R.id.linear_filter_drawer_view);
            // The drawer is closed by searchCallback only after a successful search. reloadSearch
            // has therefore already read the facet values by the time resetFacets runs here;
            // closing without applying simply discards the choices.
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (newDesignFilterDrawer != null) {
                        newDesignFilterDrawer.resetFacets();
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
        brandReviewCountLayout = v.findViewById(R.id.linear_brand_review_count);
        brandReviewCountText = v.findViewById(R.id.tv_brand_item_review_count);
        brandWriteReviewButton = v.findViewById(R.id.btn_brand_write_review);
        brandReviewCountLine = v.findViewById(R.id.line_brand_review_count);
        brandToolbar = v.findViewById(R.id.toolbar_brand_transparent);
        normalBrandImage = v.findViewById(R.id.iv_brand_normal);
        normalRatingBar = v.findViewById(R.id.rating_bar_brand_normal);
        normalRatingText = v.findViewById(R.id.tv_rating_normal_brand);
        normalReviewCountText = v.findViewById(R.id.tv_review_from_count_normal_brand);
        officialInfoLayout = v.findViewById(R.id.linear_brand_info_official);
        normalInfoLayout = v.findViewById(R.id.linear_brand_info_normal);
        brandAppBar = v.findViewById(R.id.app_bar_brand);
        CoordinatorLayout coordinatorLayout = v.findViewById(R.id.coordinator_brand_head);
        brandHeadLayout = v.findViewById(R.id.linear_brand_head);
        officialBrandImage = v.findViewById(R.id.iv_official_brand_image);
        officialRatingBar = v.findViewById(R.id.rating_bar_brand_official);
        officialReviewCountText = v.findViewById(R.id.tv_review_count_official_brand);
        mainBannerLayout = v.findViewById(R.id.relative_main_banner_official_brand);
        officialBrandPager = v.findViewById(R.id.viewpager_official_brand);
        circleIndicator = v.findViewById(R.id.circle_indicator_official_brand);
        subBannerRecycler = v.findViewById(R.id.recycler_sub_banner_official_brand);
        // The sub-banner and main-banner adapters start empty and are filled in bindOfficialBrand
        // once brand detail arrives. The review adapter is attached to the product list only by
        // fetchBrandReviews.
        subBannerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        subBannerRecycler.setLayoutManager(subBannerLayoutManager);
        subBannerAdapter = new SubBannerOfficialBrandAdapter(getActivity(), getFragmentManager(), containerId, isLogin);
        subBannerRecycler.setAdapter(subBannerAdapter);
        allProductButton = v.findViewById(R.id.btn_allproduct_official_brand);
        reviewBrandButton = v.findViewById(R.id.btn_review_brand_official_brand);
        mainBannerAdapter = new MainBannerOfficialBrandAdapter(getActivity(), getFragmentManager());
        officialBrandPager.setAdapter(mainBannerAdapter);
        brandReviewAdapter = new BrandReviewSearchResultAdapter(getActivity(), getFragmentManager(), containerId);
        // Starts on the product tab, matching isBrandTabSearch's initial true.
        allProductButton.setSelected(true);
        // The older drawer is always hidden and the new-design drawer shown. From here on,
        // reloadSearch, which only reads the new drawer while it is visible, gets its values.
        filterDrawerView.setVisibility(View.GONE);
        newDesignFilterDrawer.setVisibility(View.VISIBLE);
        // All three branches hide the floating toggle and the old filter bar, leaving
        // viewTypeButton as the visible way to switch layouts. They differ only in whether the
        // brand app bar shows and which brand info block starts visible.
        if (itemType == 5) {
            brandAppBar.setVisibility(View.VISIBLE);
            floatingButton.hide();
            filterLayout.setVisibility(View.GONE);
            newDesignFilterLayout.setVisibility(View.VISIBLE);
            officialInfoLayout.setVisibility(View.GONE);
            normalInfoLayout.setVisibility(View.VISIBLE);
        } else if (itemType == 2) {
            brandAppBar.setVisibility(View.VISIBLE);
            floatingButton.hide();
            filterLayout.setVisibility(View.GONE);
            newDesignFilterLayout.setVisibility(View.VISIBLE);
            officialInfoLayout.setVisibility(View.VISIBLE);
            normalInfoLayout.setVisibility(View.GONE);
        } else {
            brandAppBar.setVisibility(View.GONE);
            floatingButton.hide();
            filterLayout.setVisibility(View.GONE);
            newDesignFilterLayout.setVisibility(View.VISIBLE);
        }
        // Brand detail is only requested for a non-empty brand. Until it returns,
        // brandInfoResponse is null and both brand tab buttons ignore taps.
        if (!TextUtils.isEmpty(brand)) {
            fetchBrandDetail();
        }

        allProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product tab: sizes the header by official type with a 48dp toolbar and the
                // review count row gone. It then clears the review flag, resets page to 0 and
                // reruns the initial search, which resolves subCategoryName again if one was
                // given. The heights mirror bindBrandInfo's product-tab values, e.g. type 1 gives
                // a 77dp banner and a 292dp app bar; change both together.
                if (brandInfoResponse != null) {
                    if (brandInfoResponse.getBrandInfo().getOfficialType() == 2) {
                        setBrandHeaderHeight(48, 8);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(138), 0, Utils.getInstance().dpToPx(353));
                        officialInfoLayout.setVisibility(View.VISIBLE);
                        normalInfoLayout.setVisibility(View.GONE);
                    } else if (brandInfoResponse.getBrandInfo().getOfficialType() == 1) {
                        setBrandHeaderHeight(48, 8);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(77), 0, Utils.getInstance().dpToPx(292));
                        officialInfoLayout.setVisibility(View.VISIBLE);
                        normalInfoLayout.setVisibility(View.GONE);
                    } else {
                        setBrandHeaderHeight(48, 8);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(0), 8, Utils.getInstance().dpToPx(126));
                        officialInfoLayout.setVisibility(View.GONE);
                        normalInfoLayout.setVisibility(View.VISIBLE);
                    }
                    isBrandTabSearch = true;
                    reviewBrandButton.setSelected(false);
                    allProductButton.setSelected(true);
                    page = 0;
                    fetchSearchByCategory();

                }
            }
        });

        reviewBrandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Review tab: the same three header cases as bindBrandInfo's review branch, with a
                // 96dp toolbar and the review count row shown; each app bar is 50dp taller than on
                // the product tab. brandReviewPage returns to 1 before fetchBrandReviews replaces
                // the product list with reviews.
                if (brandInfoResponse != null) {

                    if (brandInfoResponse.getBrandInfo().getOfficialType() == 2) {
                        setBrandHeaderHeight(96, 0);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(138), 0, Utils.getInstance().dpToPx(403));
                        officialInfoLayout.setVisibility(View.VISIBLE);
                        normalInfoLayout.setVisibility(View.GONE);
                    } else if (brandInfoResponse.getBrandInfo().getOfficialType() == 1) {
                        setBrandHeaderHeight(96, 0);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(77), 0, Utils.getInstance().dpToPx(342));
                        officialInfoLayout.setVisibility(View.VISIBLE);
                        normalInfoLayout.setVisibility(View.GONE);
                    } else {
                        setBrandHeaderHeight(96, 0);
                        setBrandLayoutHeights(Utils.getInstance().dpToPx(0), 8, Utils.getInstance().dpToPx(176));
                        officialInfoLayout.setVisibility(View.GONE);
                        normalInfoLayout.setVisibility(View.VISIBLE);
                    }

                    isBrandTabSearch = false;
                    reviewBrandButton.setSelected(true);
                    allProductButton.setSelected(false);
                    brandReviewPage = 1;
                    fetchBrandReviews();
                    // The write-review button gets its listener only here, so it ignores taps
                    // until the review tab has been opened once. Each later opening replaces the
                    // listener with an equal one.
                    brandWriteReviewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (brandInfoResponse != null) {
                                if (brandInfoResponse.getBrandInfo() != null) {
                                    // Builds a Brand from the loaded brand info and adds the
                                    // review screen in the same container, on the back stack so
                                    // Back returns here. It is added, not replaced, so this
                                    // fragment stays in the container underneath.
                                    Fragment fragment = BrandReviewFragment2.newInstance();
                                    Brand brand = new Brand();
                                    brand.setBrandName(brandInfoResponse.getBrandInfo().getBrandName());
                                    brand.setBrandImage(brandInfoResponse.getBrandInfo().getBrandLogo());
                                    brand.setBrandID(String.valueOf(brandInfoResponse.getBrandInfo().getBrandId()));
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable(BrandReviewAdapter.brandReviewTag, brand);
                                    bundle.putInt(BrandReviewAdapter.subCategoryKey, 0);
                                    bundle.putString(BrandReviewAdapter.sourceKey, "BrandPage");
                                    fragment.setArguments(bundle);
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.add(containerId, fragment, "BrandReviewFragment");
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }
                            }
                        }
                    });
                }
            }
        });

        // Both layout managers live as long as the fragment and are swapped on the same
        // RecyclerView by updateLayoutManager, the view toggle and fetchBrandReviews.
        listLayoutManager = new LinearLayoutManager(getContext());
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The lookup reads gridAdapter each time it is asked, so gridAdapter must be assigned
        // before the grid lays out items. searchCallback assigns it before calling setAdapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = gridAdapter.getItemViewType(position);
                // Product items take one column, review blocks the full row
                switch (type) {
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        // The sub-category list and layout manager are in place before the first search, whose
        // callback attaches the product adapter to this RecyclerView.
        setupSubCategoryList();
        updateLayoutManager();
        setupToolbar();
        fetchSearchByCategory();
        // Load-more paging is attached only for logged-in users. The filter, sort and view toggle
        // listeners below check isLogin themselves and show the login popup to guests.
        if (isLogin) {
            productRecyclerView.addOnScrollListener(scrollListener);
        }
        filterButton.setOnClickListener(filterClickListener);
        newDesignFilterButton.setOnClickListener(filterClickListener);
        sortingButton.setOnClickListener(sortClickListener);
        if (filterDrawerView != null) {
            filterDrawerView.setButtonApplyOnClickListener(applyClickListener);
        }
        if (newDesignFilterDrawer != null) {
            newDesignFilterDrawer.setButtonApplyOnClickListener(applyClickListener);
        }
        floatingButton.setOnClickListener(viewToggleListener);
        viewTypeButton.setOnClickListener(viewToggleListener);
        // Each tap flips isPriceSortDescending, swaps the arrow icon and searches page 0 with
        // sortType 3 or 2. Unchecking popularCheckBox first fires its change listener with false,
        // which sends nothing. Example: starting from false, the first tap sets the lower icon,
        // the flag to true and sortType 2.
        priceSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popularCheckBox.setChecked(false);
                isPopularSelected = false;
                if (isPriceSortDescending) {
                    priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_upper, 0);
                    isPriceSortDescending = false;
                    sortType = 3;
                    page = 0;
                    ApiClient.createDefault().getApiService()
                            .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                            .enqueue(searchCallback);
                } else {
                    priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_lower, 0);
                    isPriceSortDescending = true;
                    sortType = 2;
                    page = 0;
                    ApiClient.createDefault().getApiService()
                            .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                            .enqueue(searchCallback);
                }
            }
        });
        // Only checking the box sends a search (sortType 1, page 0, default price icon).
        // Unchecking, including the uncheck done by the price button, sends nothing.
        popularCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    priceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_price_default, 0);
                    sortType = 1;
                    page = 0;
                    ApiClient.createDefault().getApiService()
                            .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                            .enqueue(searchCallback);
                }

            }
        });
    }

    private void setupSubCategoryList() {
        subCategoryLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        subCategoryRecycler.setLayoutManager(subCategoryLayoutManager);
        subCategoryAdapter = new SubCategoryGroupAdapter(getActivity(), getFragmentManager(), containerId, this);
        if (subCategoryList != null) {
            Iterator<SubCategory> iterator = subCategoryList.iterator();
            // Country-specific sub-categories are only kept for "TH"
            while (iterator.hasNext()) {
                SubCategory dao = iterator.next();
                // Iterator.remove lets items be dropped while iterating without
                // ConcurrentModificationException. Example: with the app country "TH" every item
                // stays; with any other country, items whose getCountry() is non-null are removed
                // and items with a null country stay.
                if (dao.getCountry() != null && !Utils.getInstance().getCountry().equals("TH")) {
                    iterator.remove();
                }
            }
        }
        // subCategoryList may still be null here and is passed on as it is.
        subCategoryAdapter.setSubCategories(subCategoryList);
        subCategoryRecycler.setAdapter(subCategoryAdapter);
    }

    /**
     * The activity toolbar is shared between screens. removeAllViewsInLayout clears views added
     * earlier before the back arrow, orange background, title and search button are set. A null
     * title becomes a single space, as in updateToolbarVisibility.
     */
    private void setupToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        int width = Utils.getInstance().getScreenWidth(getActivity());
        toolbar.setMinimumWidth(width);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.color_orange_search_toolbar);
        if (title != null) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(" ");
        }
        toolbar.setTitleTextColor(Color.WHITE);
        addSearchButton();
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Adds a search icon on the right of the toolbar. Tapping it goes back with onBackPressed when
     * logged in, and shows the login popup otherwise. The toolbar's last child at this moment is
     * stretched to screen width, and the toolbar gets 16dp of right padding.
     */
    private void addSearchButton() {
        ImageButton rightButton = new ImageButton(getContext());
        AppLog.debug("Search RightTop ID", rightButton.getId() + "");
        rightButton.setImageResource(R.drawable.ic_search_white);
        rightButton.setBackgroundResource(R.drawable.selector_orange_oval);
        toolbar.setPadding(0, 0, Utils.getInstance().dpToPx(16), 0);
        toolbar.getChildAt(toolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(getActivity()));
        toolbar.addView(rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    if (isLogin) {
                        getActivity().onBackPressed();
                    } else {
                        Utils.getInstance().createLoginPopup(getActivity());
                    }
                }
            }
        });
    }

    /**
     * A new popup is built on each tap, anchored to sortingButton. It is 10dp wider than the
     * tapped button and shifted up by the button's height minus 4dp, so it sits over the button.
     */
    View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AppLog.debug("BtnSize", "w:" + v.getWidth() + " h:" + v.getHeight());
            if (!isLogin) {
                Utils.getInstance().createLoginPopup(getActivity());
            } else {
                sortPopup = new ListPopupWindow(getContext());

                // Index 0 is a heading, so the selectable options are positions 1 to 3, and the
                // position doubles as the sortType sent to the search.
                final int[] sortOptions = new int[]{
                        R.string.search_result_sorting,
                        R.string.popular,
                        R.string.lowtohigh,
                        R.string.hightolow,
                };
                SortingMenuAdapter sortAdapter = new SortingMenuAdapter(getContext(), SortMenuItemView.SORTING);
                sortAdapter.setSortOptions(sortOptions);

                sortPopup.setAdapter(sortAdapter);
                sortPopup.setAnchorView(sortingButton);
                sortPopup.setWidth(v.getWidth() + Utils.getInstance().dpToPx(10));
                sortPopup.setVerticalOffset(-v.getHeight() + Utils.getInstance().dpToPx(4));
                sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sortingButton.setText(getString(sortOptions[position]));
                        sortPopup.dismiss();
                        // Picking the heading only relabels the button. Any other position shows
                        // the top progress bar, resets page and searches again.
                        if (position != 0) {
                            sortType = position;
                            if (topProgressLayout.getVisibility() == View.GONE) {
                                topProgressLayout.setVisibility(View.VISIBLE);
                            }
                            page = 0;
                            // Sorting keeps the filters in use; the closed drawer would blank them.
                            ApiClient.createDefault().getApiService()
                                    .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                                    .enqueue(searchCallback);
                        }
                    }
                });

                sortPopup.show();
            }
        }
    };

    private void dismissSortPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
    }

    /**
     * Undoes the page++ of a failed load-more so the next scroll to the end asks for the same page
     * again. Example: page 2 fails, page returns to 1, and the next trigger requests 2 again. It
     * does nothing when no load-more was running, so a failed first-page search leaves page as it
     * is.
     */
    private void rollBackLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            page--;
            bottomProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same rollback for brandReviewPage, used by the review request's error and failure paths.
     */
    private void rollBackBrandReviewLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            brandReviewPage--;
            bottomProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Single callback for every product search, whichever control started it; the current page and
     * isLoadingMore decide how the body is used.
     */
    retrofit2.Callback<SearchResult> searchCallback = new retrofit2.Callback<SearchResult>() {
        @Override
        public void onResponse(retrofit2.Call<SearchResult> call, Response<SearchResult> response) {

            String logStep = "Page:" + page
                    + " Brand:" + brand
                    + " MerchantId:" + merchantId
                    + " CategoryId:" + categoryId
                    + " SubCategoryId:" + subCategoryId_
                    + " priceMin:" + priceMin
                    + " priceMax:" + priceMax
                    + " CatAttr:" + catAttr
                    + " Keyword:" + keyword
                    + " SubCateName:" + subCategoryName;

            Utils.getInstance().logStep(logStep);
            // Only successful HTTP responses update the screen. Errors and failures are logged,
            // and a failed load-more is rolled back so paging can continue.
            if (response.isSuccessful()) {
                // Both progress bars are hidden only on success. On error or failure the top bar
                // stays, and only a failed load-more hides the bottom bar through
                // rollBackLoadMore.
                if (topProgressLayout.getVisibility() == View.VISIBLE) {
                    topProgressLayout.setVisibility(View.GONE);
                }
                if (bottomProgressLayout.getVisibility() == View.VISIBLE) {
                    bottomProgressLayout.setVisibility(View.GONE);
                }
                // A total of zero or less pops the current top back-stack entry and adds the
                // not-found screen in the same container, passing title under the "keyword" key.
                // The transaction is skipped once state is saved, because committing then throws
                // IllegalStateException. The rest of this method still runs.
                if (response.body() != null && response.body().getTotalCount() <= 0) {
                    Fragment fragment = SearchNotFoundFragment.newInstance();
                    AppLog.debug("SearchNotFoundFragment", "ContainerID:" + containerId);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", title);
                    bundle.putInt("containerId", containerId);
                    fragment.setArguments(bundle);
                    if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                        getFragmentManager().popBackStack();
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.add(containerId, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
                AppLog.debug("CallLoadMoreOrNot", isLoadingMore + "");
                // Outside load-more, the body replaces searchResult and a new adapter for the
                // current layout is attached, dropping any adapter state from the previous query.
                // checkSearchReview is called before the adapter gets its data, but its callback
                // arrives later on the main thread, after the adapter field is assigned.
                if (!isLoadingMore) {
                    searchResult = response.body();
                    AppLog.debug("FilterSize", searchResult.getProducts().size() + "");
                    AppLog.debug("Filter", "Filter");
                    if (isListLayout) {
                        listAdapter = new SearchResultListAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                        checkSearchReview();
                        listAdapter.setSearchResult(searchResult);
                        productRecyclerView.setAdapter(listAdapter);
                    } else {
                        gridAdapter = new SearchResultGridAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                        checkSearchReview();
                        gridAdapter.setResult(searchResult);
                        productRecyclerView.setAdapter(gridAdapter);
                    }
                } else {
                    // The flag is cleared first so the next scroll can trigger again. The page is
                    // appended only when it carries a product list.
                    isLoadingMore = false;
                    if (response.body().getProducts() != null) {
                        appendSearchResult(response);
                    }
                }
                // isAdded guards getString and the view updates against a response that arrives
                // after the fragment is detached.
                if (isAdded()) {
                    if (newDesignFilterDrawer != null) {
                        // Facets come only from a first page fetched before any apply, so after
                        // the first apply the drawer keeps the choices it already had.
                        if (page == 0 && !isFilterApplied) {
                            newDesignFilterDrawer.setDao(searchResult);
                        }
                    }
                    if (searchResult.getTotalCount() != 0) {
                        // US formatting groups thousands with commas: a total of 12345 shows as
                        // "12,345" followed by the items label, and a total of 0 shows "0".
                        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                        String dd = numberFormat.format(searchResult.getTotalCount());
                        itemCountText.setText(dd + " " + getString(R.string.search_result_items));
                    } else {
                        itemCountText.setText(0 + " " + getString(R.string.search_result_items));
                    }
                    // Closing here, after a successful search, triggers onDrawerClosed, which
                    // resets the drawer facets.
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                }

            } else {
                AppLog.error("Error", response.message() + "");
                rollBackLoadMore();
            }
        }

        // Network and other request failures are only logged; only a running load-more is rolled
        // back.
        @Override
        public void onFailure(retrofit2.Call<SearchResult> call, Throwable t) {
            AppLog.error("Failure", t.getMessage() + "");
            AppLog.error("Failure", call.toString());
            rollBackLoadMore();
        }
    };

    /**
     * Guests get the login popup. Others open the drawer from the end edge, the side
     * lockFilterDrawer and unlockFilterDrawer control.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin) {
                Utils.getInstance().createLoginPopup(getActivity());
            } else {
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        }
    };

    /**
     * Shows the top progress bar, hides the soft keyboard from whichever view has focus, marks the
     * filters as applied, resets page to 0, and lets reloadSearch read the drawer values and send
     * the search.
     */
    View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topProgressLayout.getVisibility() == View.GONE) {
                topProgressLayout.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = null;
                    if (getContext() != null) {
                        imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            isFilterApplied = true;
            page = 0;
            reloadSearch();
        }
    };

    /**
     * The search is sent even when subCategoryList is null, then with the filters unchanged.
     * position indexes subCategoryList, the same list handed to the adapter in
     * setupSubCategoryList. Merchant, prices, sub-brand and keyword from earlier filters are kept.
     */
    @Override
    public void onItemClick2(View v, int position) {
        if (subCategoryList != null) {
            // The tapped sub-category replaces the sub-category id, attribute and brand. The
            // request starts again at page 0.
            subCategoryId_ = subCategoryList.get(position).getSub_id();
            catAttr = subCategoryList.get(position).getSub_attr();
            brand = subCategoryList.get(position).getSub_brand();
        }
        page = 0;
        ApiClient.createDefault().getApiService()
                .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                .enqueue(searchCallback);
    }

    /**
     * With a sub-category name, the name is first resolved to an id, which overwrites
     * subCategoryId_ before the search; if resolving fails, the error is logged and no search is
     * sent. Without a name, the current fields are searched directly. In both cases the result
     * goes to searchCallback.
     */
    private void fetchSearchByCategory() {
        if (subCategoryName != null) {
            ApiClient.createDefault().getApiService()
                    .resolveIdentifier("c", subCategoryName)
                    .enqueue(new retrofit2.Callback<Identifier>() {
                        @Override
                        public void onResponse(retrofit2.Call<Identifier> call, Response<Identifier> response) {
                            if (response.isSuccessful()) {
                                searchResponse = response.body();
                                AppLog.debug("id", searchResponse.getId() + "");
                                subCategoryId_ = String.valueOf(searchResponse.getId());
                                searchCall = ApiClient.createDefault().getApiService()
                                        .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword);
                                searchCall.enqueue(searchCallback);
                            } else {
                                AppLog.error("Error", "getIdError" + response.message());
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<Identifier> call, Throwable t) {
                            AppLog.error("FailureIDResolve", t.getMessage() + "");
                        }
                    });
        } else {
            AppLog.debug("InitialSearch", "Brand:" + brand
                    + " MerchantId:" + merchantId
                    + " CategoryId:" + categoryId
                    + " SubCategoryId:" + subCategoryId_
                    + " priceMin:" + priceMin
                    + " priceMax:" + priceMax
                    + " CatAttr:" + catAttr
                    + " Keyword:" + keyword
                    + " SubCateName:" + subCategoryName);

            searchCall = ApiClient.createDefault().getApiService()
                    .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword);
            searchCall.enqueue(searchCallback);
        }
    }

    /**
     * Stores the brand detail in brandInfoResponse, which enables the tab buttons, the review
     * request and the review paging check, and lays out the header through bindBrandInfo. Errors
     * and failures are only logged and leave any earlier value in place.
     */
    private void fetchBrandDetail() {
        ApiClient.createDefault().getApiService()
                .getBrandReviewsByBrand("getBrandDetail", brand)
                .enqueue(new retrofit2.Callback<BrandCompareResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<BrandCompareResponse> call, Response<BrandCompareResponse> response) {
                        if (response.isSuccessful()) {
                            brandInfoResponse = response.body();
                            if (brandInfoResponse != null) {
                                bindBrandInfo(brandInfoResponse);
                            }
                            AppLog.debug("BrandInfoSuccess", response.code() + "");
                        } else {
                            AppLog.error("BrandInfoError", response.message());
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<BrandCompareResponse> call, Throwable t) {
                        AppLog.error("BrandInfoFailure", t.getMessage() + "");
                    }
                });
    }

    /**
     * Adds the new page to the product list already held in searchResult. It then refreshes the
     * current layout's adapter, or builds that adapter if it does not exist yet.
     */
    private void appendSearchResult(Response<SearchResult> response) {

        searchResult.getProducts().addAll(response.body().getProducts());
        AppLog.debug("DaoCount", searchResult.getProducts().size() + "");

        if (isListLayout) {
            if (listAdapter != null) {
                listAdapter.setSearchResult(searchResult);
                listAdapter.notifyDataSetChanged();
                // When the list now holds more items than the new page plus the rows on screen, it
                // jumps to a computed position. Example: 20 old and 20 new products with 6 rows
                // laid out gives 40 > 26, so i = 40 - (20 + 6 - 1) = 15.
                if (searchResult.getProducts().size() > (response.body().getProducts().size() + productRecyclerView.getLayoutManager().getChildCount())) {
                    AppLog.debug("FilterLastVisibleItemPositionChildCount", productRecyclerView.getLayoutManager().getChildCount() + "");
                    productRecyclerView.getChildAt(2);
                    int i = searchResult.getProducts().size() - (response.body().getProducts().size() + productRecyclerView.getLayoutManager().getChildCount() - 1);
                    ((LinearLayoutManager) productRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                }
            } else {
                listAdapter = new SearchResultListAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                listAdapter.setSearchResult(searchResult);
                productRecyclerView.setAdapter(listAdapter);
            }
        } else {
            if (gridAdapter != null) {
                gridAdapter.setResult(searchResult);
                gridAdapter.notifyDataSetChanged();
                // Same test for the grid, but the target is always 24 positions before the end.
                // Example: 40 products give position 16.
                if (searchResult.getProducts().size() > (response.body().getProducts().size() + productRecyclerView.getLayoutManager().getChildCount())) {
                    AppLog.debug("FilterLastVisibleItemPositionChildCount", productRecyclerView.getLayoutManager().getChildCount() + "");
                    AppLog.debug("FilterLastVisibleItemPositionChildCount", "PosionScroll:" + (searchResult.getProducts().size() - (response.body().getProducts().size() + productRecyclerView.getLayoutManager().getChildCount())));
                    AppLog.debug("FilterLastVisibleItemPositionChildCount", "DaoSize:" + searchResult.getProducts().size());
                    AppLog.debug("FilterLastVisibleItemPositionChildCount", "DaoLoadNewSize:" + response.body().getProducts().size());
                    int first = searchResult.getProducts().size() - 24;
                    ((GridLayoutManager) productRecyclerView.getLayoutManager()).scrollToPosition(first);
                }
            } else {
                gridAdapter = new SearchResultGridAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                gridAdapter.setResult(searchResult);
                productRecyclerView.setAdapter(gridAdapter);
            }
        }
    }

    /**
     * Installs the manager matching isListLayout and gives the floating button the icon of the
     * other layout.
     */
    private void updateLayoutManager() {
        if (isListLayout) {
            productRecyclerView.setLayoutManager(listLayoutManager);
            floatingButton.setImageResource(R.drawable.ic_grid);
        } else {
            productRecyclerView.setLayoutManager(gridLayoutManager);
            floatingButton.setImageResource(R.drawable.ic_list);
        }
    }

    /**
     * Needs brandInfoResponse, whose brand id and review count it reads. Outside load-more, the
     * review adapter replaces whatever the RecyclerView showed, in the list layout, and sets
     * isListLayout, so a later switch back to products shows them as a list. In a load-more, the
     * page is appended to brandReviewResponse. The count text uses brand detail's count and is
     * only set while the fragment is visible.
     */
    private void fetchBrandReviews() {
        ApiClient.createDefault().getApiService()
                .getBrandReviews("brandReviewData", brandInfoResponse.getBrandInfo().getBrandId(), brandReviewPage, brandReviewPageSize, 3)
                .enqueue(new retrofit2.Callback<BrandReviewList>() {
                    @Override
                    public void onResponse(retrofit2.Call<BrandReviewList> call, Response<BrandReviewList> response) {
                        if (response.isSuccessful()) {
                            if (bottomProgressLayout.getVisibility() == View.VISIBLE) {
                                bottomProgressLayout.setVisibility(View.GONE);
                            }
                            if (!isLoadingMore) {
                                brandReviewResponse = response.body();
                                if (brandReviewResponse != null) {
                                    isListLayout = true;
                                    productRecyclerView.setLayoutManager(listLayoutManager);
                                    productRecyclerView.setAdapter(brandReviewAdapter);
                                    brandReviewAdapter.setSearchResult(brandReviewResponse);
                                    brandReviewAdapter.notifyDataSetChanged();
                                    if (isVisible()) {
                                        brandReviewCountText.setText(String.valueOf(brandInfoResponse.getBrandInfo().getBrandReviewCount() + " " + getString(R.string.reviews)));
                                    }
                                }
                            } else {
                                isLoadingMore = false;
                                BrandReviewList newReviewList = response.body();
                                if (newReviewList != null) {
                                    if (brandReviewResponse != null) {
                                        brandReviewResponse.getBrandReviews().addAll(newReviewList.getBrandReviews());
                                        brandReviewAdapter.setSearchResult(brandReviewResponse);
                                        brandReviewAdapter.notifyDataSetChanged();
                                        if (isVisible()) {
                                            brandReviewCountText.setText(String.valueOf(brandInfoResponse.getBrandInfo().getBrandReviewCount() + " " + getString(R.string.reviews)));
                                        }
                                    }
                                }
                            }

                        } else {
                            AppLog.error("BrandReviewByBrandIdError", response.message() + "");
                            rollBackBrandReviewLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BrandReviewList> call, Throwable t) {
                        AppLog.error("BrandReviewByBrandIdFailure", t.getMessage() + "");
                        rollBackBrandReviewLoadMore();
                    }
                });
    }

    /**
     * Fetches the review list and checks each keyword of each review against the search keyword,
     * ignoring case. Example: keyword "Shoes" matches "shoes". On a match it logs an analytics
     * event, sets isSearchReviewFound and gives that review's ids to the current layout's adapter.
     * The grid case reinstalls the same span lookup as bindViews before redrawing.
     */
    private void checkSearchReview() {
        ApiClient.createDebug(true).getApiService()
                .getSearchReviews()
                .enqueue(new retrofit2.Callback<ReviewList>() {
                    @Override
                    public void onResponse(retrofit2.Call<ReviewList> call, Response<ReviewList> response) {
                        if (response.isSuccessful()) {
                            ReviewList reviewList = response.body();
                            if (reviewList != null) {
                                if (reviewList.getReviews() != null) {
                                    for (int i = 0; i < reviewList.getReviews().size(); i++) {
                                        for (int j = 0; j < ((Review) reviewList.getReviews().get(i)).getKeywords().length; j++) {
                                            if (((Review) reviewList.getReviews().get(i)).getKeywords()[j].equalsIgnoreCase(keyword)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString(AnalyticsTracker.show, keyword);
                                                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.searchReview, bundle);
                                                isSearchReviewFound = true;
                                                if (isListLayout) {
                                                    if (listAdapter != null) {
                                                        listAdapter.setReviewIds3(((Review) reviewList.getReviews().get(i)).getReviewIds());
                                                        listAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    if (gridAdapter != null) {
                                                        gridAdapter.setReviewIds2(((Review) reviewList.getReviews().get(i)).getReviewIds());
                                                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                                            @Override
                                                            public int getSpanSize(int position) {
                                                                int type = gridAdapter.getItemViewType(position);
                                                                switch (type) {
                                                                    case 0:
                                                                        return 1;
                                                                    case 1:
                                                                    case 2:
                                                                        return 2;
                                                                    default:
                                                                        return -1;
                                                                }
                                                            }
                                                        });
                                                        gridAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        } else {
                            AppLog.error("SearchReviewError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ReviewList> call, Throwable t) {
                        AppLog.error("SearchReviewFailure", t.getMessage() + "");
                    }
                });

    }

    /**
     * onScrolled runs for every scroll step, so the checks below must stop a second request while
     * one is in flight.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            AppLog.debug("LoadMoreGrid", "isList:" + isListLayout);
            // Product paging triggers when no load-more is running, fewer products are held than
            // totalCount, and the last visible position is the last product index, or one past it
            // when a search review was found. Example: 20 of 55 products held and last visible 19
            // gives a request for page 1; with a review found, position 20 is needed.
            if (isBrandTabSearch) {
                int lastVisibleItemPosition;
                if (isListLayout) {
                    AppLog.debug("FilterLastVisibleItemPosition", "List");
                    lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                } else {
                    AppLog.debug("FilterLastVisibleItemPosition", "Grid");
                    lastVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                }
                if (!isLoadingMore) {
                    if (searchResult != null) {
                        if (searchResult.getProducts() != null) {
                            if (searchResult.getProducts().size() < searchResult.getTotalCount()) {
                                int size = searchResult.getProducts().size();
                                if (lastVisibleItemPosition == (!isSearchReviewFound ? size - 1 : size)) {
                                    AppLog.debug("FilterLastVisibleItemPosition", "Exam" + lastVisibleItemPosition);
                                    if (bottomProgressLayout.getVisibility() == View.GONE) {
                                        bottomProgressLayout.setVisibility(View.VISIBLE);
                                    }
                                    isLoadingMore = true;
                                    // page is raised before the request, which reads the new
                                    // value. Sort, filter and apply actions reset it to 0.
                                    page++;
                                    AppLog.debug("Page", page + "");
                                    AppLog.debug("SearchFilterScrolled", "Brand:" + brand
                                            + " MerchantId:" + merchantId
                                            + " CategoryId:" + categoryId
                                            + " SubCategoryId:" + subCategoryId_
                                            + " priceMin:" + priceMin
                                            + " priceMax:" + priceMax
                                            + " CatAttr:" + catAttr
                                            + " Keyword:" + keyword
                                            + " SubCateName:" + subCategoryName);

                                    // The next page keeps the filters in use; the closed drawer
                                    // would blank them.
                                    ApiClient.createDefault().getApiService()
                                            .search(page,pageSize, brand, subBrand_, merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                                            .enqueue(searchCallback);
                                    AppLog.debug("FilterLastVisibleItemPosition", "End /n ---------------------------------");
                                }
                            }
                        }
                    }
                }
            } else {
                // Review paging follows the same pattern against brandReviewCount from brand
                // detail. It always uses the list layout manager, which fetchBrandReviews
                // installs.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                AppLog.debug("BrandReviewSearchResult", "lastVisibleItemPosition : " + lastVisibleItemPosition);
                if (!isLoadingMore) {
                    if (brandReviewResponse != null) {
                        if (brandReviewResponse.getBrandReviews() != null) {
                            if (brandReviewResponse.getBrandReviews().size() < brandInfoResponse.getBrandInfo().getBrandReviewCount()) {
                                if (lastVisibleItemPosition == (brandReviewResponse.getBrandReviews().size() - 1)) {
                                    if (bottomProgressLayout.getVisibility() == View.GONE) {
                                        bottomProgressLayout.setVisibility(View.VISIBLE);
                                    }
                                    isLoadingMore = true;
                                    brandReviewPage++;
                                    fetchBrandReviews();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Swaps layout managers on the same RecyclerView and keeps the first visible position across
     * the swap: the list takes its first completely visible item, the grid its first visible one.
     * Adapters are reused when present and refreshed with the current searchResult.
     * checkSearchReview runs again so the review ids reach the adapter now shown.
     */
    View.OnClickListener viewToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppLog.debug("FloatingClick", "click");
            if (!isLogin) {
                Utils.getInstance().createLoginPopup(getActivity());
            } else {
                if (isListLayout) {
                    floatingButton.setImageResource(R.drawable.ic_list);
                    viewTypeButton.setImageResource(R.drawable.ic_search_list);
                    int firstVisibleItemPosition = ((LinearLayoutManager) productRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    AppLog.debug("FirstVisible", firstVisibleItemPosition + "");
                    productRecyclerView.setLayoutManager(gridLayoutManager);
                    if (gridAdapter != null) {
                        AppLog.debug("LayoutManager", "GridNotNull");
                        checkSearchReview();
                        gridAdapter.setResult(searchResult);
                        productRecyclerView.setAdapter(gridAdapter);
                        gridAdapter.notifyDataSetChanged();
                        productRecyclerView.scrollToPosition(firstVisibleItemPosition);
                    } else {
                        AppLog.debug("LayoutManager", "GridNull");
                        gridAdapter = new SearchResultGridAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                        checkSearchReview();
                        gridAdapter.setResult(searchResult);
                        productRecyclerView.setAdapter(gridAdapter);
                        gridAdapter.notifyDataSetChanged();
                        productRecyclerView.scrollToPosition(firstVisibleItemPosition);
                    }
                    isListLayout = false;
                } else {
                    floatingButton.setImageResource(R.drawable.ic_grid);
                    viewTypeButton.setImageResource(R.drawable.ic_search_grid);
                    int firstVisibleItemPosition = ((GridLayoutManager) productRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    AppLog.debug("FirstVisible", firstVisibleItemPosition + "");
                    productRecyclerView.setLayoutManager(listLayoutManager);
                    if (listAdapter != null) {
                        AppLog.debug("LayoutManager", "ListNotNull");
                        checkSearchReview();
                        listAdapter.setSearchResult(searchResult);
                        productRecyclerView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                        productRecyclerView.scrollToPosition(firstVisibleItemPosition);
                    } else {
                        AppLog.debug("LayoutManager", "ListNull");
                        listAdapter = new SearchResultListAdapter(getContext(), getFragmentManager(), getActivity(), containerId, isLogin, referrer);
                        checkSearchReview();
                        listAdapter.setSearchResult(searchResult);
                        productRecyclerView.setAdapter(listAdapter);
                        listAdapter.notifyDataSetChanged();
                        productRecyclerView.scrollToPosition(firstVisibleItemPosition);
                    }
                    isListLayout = true;
                }
            }
        }
    };

    /**
     * Returns the fragment with an empty argument bundle. Every key readArguments reads then takes
     * its default unless the caller adds it before the fragment is created.
     */
    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The container's current fragment from findFragmentById decides the toolbar. Review screens
     * are added on top in the same container, so it can be one of them; any of those three hides
     * the toolbar. Anything else, including this fragment, shows it with the title, or a single
     * space when the title is null.
     */
    private void updateToolbarVisibility() {
        Fragment f = getFragmentManager().findFragmentById(containerId);
        if (f instanceof ProductReviewFragment) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else if (f instanceof BrandReviewFragment2) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else if (f instanceof MerchantReviewFragment) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            if (toolbar != null) {
                if (title != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(title);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(" ");
                }
            }
        }
    }

    /**
     * Takes the toolbar height in dp and converts it. visibilityType goes straight to
     * setVisibility, so callers pass 8 (View.GONE) on the product tab and 0 (View.VISIBLE) on the
     * review tab to show the review count row and its divider.
     */
    private void setBrandHeaderHeight(int headerHeight, int visibilityType) {
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dpToPx(headerHeight));
        brandToolbar.setLayoutParams(params);
        brandReviewCountLayout.setVisibility(visibilityType);
        brandReviewCountLine.setVisibility(visibilityType);
    }

    /**
     * Official types 1 and 2 get the official block with 77dp or 138dp main banners; any other
     * type gets the normal block with no banner and hidden sub-banners. The review tab adds 50dp
     * to each app bar, e.g. type 2 is 353dp on products and 403dp on reviews. The normal block is
     * shown and bound only while the fragment is visible; the official block is bound regardless.
     */
    private void bindBrandInfo(BrandCompareResponse brandInfoResponse) {
        BrandInfo brandInfo = brandInfoResponse.getBrandInfo();
        if (brandInfo != null) {
            if (brandInfo.getOfficialType() == 1) {
                if (isBrandTabSearch) {
                    setBrandHeaderHeight(48, 8);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(77), 0, Utils.getInstance().dpToPx(292));
                } else {
                    setBrandHeaderHeight(96, 0);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(77), 0, Utils.getInstance().dpToPx(342));
                }
                officialInfoLayout.setVisibility(View.VISIBLE);
                normalInfoLayout.setVisibility(View.GONE);
                bindOfficialBrand(brandInfo);
            } else if (brandInfo.getOfficialType() == 2) {
                if (isBrandTabSearch) {
                    setBrandHeaderHeight(48, 8);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(138), 0, Utils.getInstance().dpToPx(353));
                } else {
                    setBrandHeaderHeight(96, 0);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(138), 0, Utils.getInstance().dpToPx(403));
                }
                officialInfoLayout.setVisibility(View.VISIBLE);
                normalInfoLayout.setVisibility(View.GONE);
                bindOfficialBrand(brandInfo);
            } else {
                if (isBrandTabSearch) {
                    setBrandHeaderHeight(48, 8);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(0), 8, Utils.getInstance().dpToPx(126));
                } else {
                    setBrandHeaderHeight(96, 0);
                    setBrandLayoutHeights(Utils.getInstance().dpToPx(0), 8, Utils.getInstance().dpToPx(176));
                }
                if (isVisible()) {
                    officialInfoLayout.setVisibility(View.GONE);
                    normalInfoLayout.setVisibility(View.VISIBLE);
                    bindNormalBrand(brandInfo);
                }
            }
        }
    }

    /**
     * The rating is the summed score divided by the review count. Example: a total of 45 over 10
     * reviews gives 4.5, shown as " 4.5 " and on the rating bar. A count of 0 skips the division
     * and shows 0.
     */
    private void bindNormalBrand(BrandInfo brandInfoResponse) {
        if (getContext() != null) {
            Glide.with(getContext()).load(brandInfoResponse.getBrandLogo()).into(normalBrandImage);
        }
        int reviewCount = brandInfoResponse.getBrandReviewCount();
        int reviewTotalScore = brandInfoResponse.getBrandReviewRating();
        if (reviewCount > 0) {
            float value = (float) reviewTotalScore / (float) reviewCount;
            normalRatingBar.setRating(value);
            normalRatingText.setText(String.valueOf(" " + value + " "));
            normalReviewCountText.setText(String.valueOf("(" + getString(R.string.from) + " " + reviewCount + " "
                    + getString(R.string.reviews) + ")"));
        } else {
            normalRatingBar.setRating(0);
            normalRatingText.setText(" " + 0 + " ");
            normalReviewCountText.setText(String.valueOf("(" + getString(R.string.from) + " " + 0 + " "
                    + getString(R.string.reviews) + ")"));
        }
    }

    /**
     * Does nothing without a context. It uses the same average as bindNormalBrand, but puts the
     * rating and count into one text. Main banners go to the pager adapter, and the dot indicator
     * is attached only when the pager already has more than one child view. The sub-banner adapter
     * receives the whole brand info.
     */
    private void bindOfficialBrand(BrandInfo brandInfoResponse) {
        if (getContext() != null) {
            Glide.with(getContext()).load(brandInfoResponse.getBrandLogo()).into(officialBrandImage);
            int reviewCount = brandInfoResponse.getBrandReviewCount();
            int totalReviewScore = brandInfoResponse.getBrandReviewRating();
            if (reviewCount > 0) {
                float value = (float) totalReviewScore / (float) reviewCount;
                officialRatingBar.setRating(value);
                officialReviewCountText.setText(String.valueOf(" " + value + " (" + getString(R.string.from) + " " + reviewCount + " "
                        + getString(R.string.reviews) + ")"));
            } else {
                officialRatingBar.setRating(0);
                officialReviewCountText.setText(String.valueOf(" " + 0 + " (" + getString(R.string.from) + " " + 0 + " "
                        + getString(R.string.reviews) + ")"));
            }
            mainBannerAdapter.setBanners(brandInfoResponse.getMainBanners());
            mainBannerAdapter.setBannerSource(brandInfoResponse);
            mainBannerAdapter.notifyDataSetChanged();
            officialBrandPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }
            });
            if (officialBrandPager.getChildCount() > 1) {
                circleIndicator.setViewPager(officialBrandPager);
            }
            subBannerAdapter.setBannerData(brandInfoResponse);
            subBannerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Takes pixel heights, unlike setBrandHeaderHeight, so callers convert with dpToPx first. The
     * main banner container and its pager share one height. The sub-banner row takes a View
     * visibility constant (0 or 8). The app bar and the header layout share the other height.
     */
    private void setBrandLayoutHeights(int mainBannerLayoutHeight, int subBannerLayoutVisibilityType, int headerLayoutHeight) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mainBannerLayoutHeight);
        mainBannerLayout.setLayoutParams(linearLayoutParams);
        RelativeLayout.LayoutParams viewPagerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainBannerLayoutHeight);
        officialBrandPager.setLayoutParams(viewPagerLayoutParams);
        subBannerRecycler.setVisibility(subBannerLayoutVisibilityType);
        CoordinatorLayout.LayoutParams appBarLayoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerLayoutHeight);
        brandAppBar.setLayoutParams(appBarLayoutParams);
        CollapsingToolbarLayout.LayoutParams headerLayoutParams = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerLayoutHeight);
        brandHeadLayout.setLayoutParams(headerLayoutParams);
    }

    private void unlockFilterDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }
    }

    /**
     * Paired with unlockFilterDrawer in onResume. Locked closed, the activity drawer cannot be
     * swiped open while this fragment is paused, and an already open drawer is closed as well.
     */
    private void lockFilterDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        }
    }

    /**
     * Rebuilds these filters from the drawer alone: anything not chosen there is cleared, not kept
     * from the arguments. Example: min "100" with no max, brand, category or merchant facet gives
     * priceMin "100", priceMax "", brand "", subCategoryId_ "" and merchantId "0". The local
     * merchantId shadows the field, hence this.merchantId. catAttr, keyword, sortType, categoryId
     * and subBrand_ carry over unchanged.
     */
    private void reloadSearch() {
        String brandId = "";
        String categoryFacetId = "";
        String maxPrice = "";
        String minPrice = "";
        int merchantId = 0;
        if (newDesignFilterDrawer != null) {
            // A hidden drawer leaves every value empty and the merchant at 0.
            if (newDesignFilterDrawer.getVisibility() == View.VISIBLE) {
                minPrice = newDesignFilterDrawer.getPriceMin();
                maxPrice = newDesignFilterDrawer.getPriceMax();
                brandId = newDesignFilterDrawer.getBrandFacetDao() != null ? newDesignFilterDrawer.getBrandFacetDao().getValue() : "";
                categoryFacetId = newDesignFilterDrawer.getCategoryFacetDao() != null ? newDesignFilterDrawer.getCategoryFacetDao().getValue() : "";
                merchantId = newDesignFilterDrawer.getMerchantFacetDao() != null ? newDesignFilterDrawer.getMerchantFacetDao().getMerchantId() : 0;
            }
        }
        brand = brandId;
        subCategoryId_ = categoryFacetId;
        priceMax = maxPrice;
        priceMin = minPrice;
        // A merchant facet id of 0, or no facet at all, sends "0" rather than null.
        if (merchantId != 0) {
            this.merchantId = String.valueOf(merchantId);
        } else {
            this.merchantId = "0";
        }
        AppLog.debug("SearchFilterGlobal", "Brand:" + brand
                + " MerchantId:" + this.merchantId
                + " CategoryId:" + categoryId
                + " SubCategoryId:" + subCategoryId_
                + " priceMin:" + priceMin
                + " priceMax:" + priceMax
                + " CatAttr:" + catAttr
                + " Keyword:" + keyword
                + " SubCateName:" + subCategoryName);

        ApiClient.createDefault().getApiService()
                .search(page,pageSize, brand, subBrand_, this.merchantId, categoryId, subCategoryId_, priceMin, priceMax, catAttr, sortType, isFiltered, keyword)
                .enqueue(searchCallback);
    }

    /**
     * Redraws only the adapter of the current layout, using data already held, without any
     * request.
     */
    public void refreshAdapter() {
        if (isListLayout) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only while the review tab is selected. Both requests start at once, so
     * fetchBrandReviews reads the brand id and count from the brand detail already held, not the
     * one being fetched again. brandReviewPage is not reset, so it requests the page it was on
     * and, with no load-more running, shows that page in place of the list.
     */
    public void reloadReviews() {
        AppLog.debug("ReloadReview", "yeah");
        if (reviewBrandButton.getVisibility() == View.VISIBLE) {
            AppLog.debug("ReloadReview", "Visible");
            AppLog.debug("ReloadReview", "isSelected : " + !isBrandTabSearch);
            if (!isBrandTabSearch) {
                AppLog.debug("ReloadReview", "Selected");
                fetchBrandDetail();
                fetchBrandReviews();
            }
        }
    }
}
