/*
 * Builds the browse screen: a toolbar search box with live category suggestions, plus lists of
 * categories, promotions, shops and rankings. Each list is filled by its own asynchronous request,
 * started when the view is created. Arguments read in onCreate set the login flag and an optional
 * category id before initViews builds the adapters, so that order matters. Every detail screen
 * opened from here is added on top of container_browse and pushed onto the back stack, leaving
 * this fragment beneath it. The ranking response can also open one ranking detail directly when
 * the category id argument matches an entry.
 */
package com.torrivik.browse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.AdapterPromotionAndCoupon;
import com.torrivik.adapter2.AdapterRankingBrowseMain;
import com.torrivik.adapter2.BrowseByShopAdapter;
import com.torrivik.adapter2.BrowseCategoryAdapter;
import com.torrivik.adapter2.SearchCategoryAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.api.model.HomeResponse;
import com.torrivik.api.model.MerchantPage;
import com.torrivik.brand.SearchFilters;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SearchWithCancelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseMainFragment extends Fragment {
    /**
     * Raw ranking groups from the last successful ranking response. It stays null until then and
     * is scanned twice: once to build the preview row and once to find the entry matching
     * categoryId.
     */
    ArrayList<ArrayList<CategoryInfo>> rankingGroups;
    /**
     * Read once from the arguments and passed into the category, ranking and detail screens. It
     * must be set before initViews constructs those adapters.
     */
    private boolean isLoggedIn;
    /**
     * Category id whose ranking detail opens once rankings arrive. It is cleared after the detail
     * is opened, so a later response does not open it again.
     */
    private String categoryId = "";
    private Toolbar toolbar;
    private SearchWithCancelView searchView;
    private RecyclerView categoryRecycler;
    private GridLayoutManager categoryLayoutManager;
    private BrowseCategoryAdapter categoryAdapter;
    private RecyclerView promotionRecycler;
    private GridLayoutManager promotionLayoutManager;
    private AdapterPromotionAndCoupon promotionAdapter;
    private RecyclerView browseByShopRecycler;
    private LinearLayoutManager browseByShopLayoutManager;
    private BrowseByShopAdapter merchantAdapter;
    private TextView viewAllBrowse;
    private SearchCategoryAdapter searchAdapter;
    private LinearLayoutManager searchLayoutManager;
    private RecyclerView searchRecycler;
    private RecyclerView rankingRecycler;
    private TextView rankingViewAll;
    private LinearLayoutManager rankingLayoutManager;
    private AdapterRankingBrowseMain rankingAdapter;
    /**
     * Fixed request window for the shop list. Only the first page of eight merchants is requested,
     * and neither value changes here.
     */
    private int page = 1, pageSize = 8;
    /**
     * Reads from getArguments() rather than the passed bundle, which relies on newInstance having
     * set a non-null arguments bundle. Missing keys fall back to false and an empty id.
     */
    private void readArguments(Bundle arg) {
        isLoggedIn = getArguments().getBoolean("isLogin",false);
        categoryId = getArguments().getString("category_slash_k_id", "");
    }
    /**
     * Passes the current box text and the reordered suggestions to the search adapter, then
     * redraws the whole list.
     */
    private void showSearchResults(SearchFilters searchFilters){
        searchAdapter.setSearchText2(searchView.getText());
        searchAdapter.setCategories(searchFilters);
        searchAdapter.notifyDataSetChanged();
    }
    /**
     * Only afterTextChanged reacts. Non-empty text swaps in the close icon and, from two
     * characters up, requests suggestions; a single character changes the icon but sends no
     * request. Clearing the box restores the search icon and empties the list by handing the
     * adapter null.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals("")) {
                searchView.setImageButtonResource(R.drawable.ic_close_black);
                if (s.toString().length() >= 2)
                    ApiClient.createDefault().getApiService().getSearchSuggestions("search", s.toString(),"app").enqueue(searchCallback);
            } else {
                searchView.setImageButtonResource(R.drawable.ic_search);
                searchAdapter.setCategories(null);
                searchAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Results are dropped unless the body and its categories are non-null and the fragment is
     * visible, so a reply arriving after the user has left does not touch the adapter.
     */
    Callback<SearchFilters> searchCallback = new Callback<SearchFilters>() {
        @Override
        public void onResponse(Call<SearchFilters> call, Response<SearchFilters> response) {
            if (response.isSuccessful()) {
                SearchFilters item = response.body();
                if (item != null && item.getCategories() != null && isVisible()) {
                    // The localized category label is appended and then the whole list is
                    // reversed, so the label comes first and the server order is flipped. For
                    // example, [a, b] becomes [a, b, label], then [label, b, a]. Without a context
                    // the label is skipped and the list is only reversed.
                    ArrayList<String> categories = new ArrayList<>();
                    categories.addAll(Arrays.asList(item.getCategories()));
                    if (getContext() != null)
                        categories.add(getContext().getString(R.string.category));
                    Collections.reverse(categories);
                    item.setCategories(categories.toArray(new String[categories.size()]));
                    showSearchResults(item);
                }
            } else {
                // Non-2xx replies and transport failures are only logged, and the list keeps
                // whatever it showed before.
                AppLog.debug("Error", "" + response.message());
            }
        }

        @Override
        public void onFailure(Call<SearchFilters> call, Throwable t) {
            AppLog.error("Failure", "" + t.getMessage());
        }
    };
    /**
     * Wires every view and adapter, then starts the shop, browse-config and ranking requests. It
     * runs on each onCreateView, so a recreated view sends all of them again.
     */
    private void initViews(View v, Bundle savedInstanceState) {
        Utils.getInstance().logStep("BrowseMainFragmentInitInstance");
        toolbar = v.findViewById(R.id.toolbar_browse_main);
        // Clears the toolbar's children so the custom search view becomes its only content.
        toolbar.removeAllViewsInLayout();
        searchView = new SearchWithCancelView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        searchView.setLayoutParams(params);
        searchView.setImageButtonResource(R.drawable.ic_search);
        toolbar.addView(searchView);
        // Touching down shows the cancel control. Returning false lets the view's own touch
        // handling still run.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    searchView.setCancelVisible(true);
                return false;
            }
        });
        searchView.addTextWatcher(searchTextWatcher);
        categoryRecycler = v.findViewById(R.id.recycler_category);
        promotionRecycler = v.findViewById(R.id.recycler_promotion);
        browseByShopRecycler = v.findViewById(R.id.recycler_browse_by_shop);
        viewAllBrowse = v.findViewById(R.id.tv_view_all_browse_main);
        rankingRecycler= v.findViewById(R.id.recycler_ranking);
        rankingLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Ranking cards open their screens into container_browse. isLoggedIn is already set here
        // because onCreate ran readArguments first.
        rankingAdapter = new AdapterRankingBrowseMain(getActivity(), getFragmentManager(), R.id.container_browse, isLoggedIn);
        rankingViewAll = v.findViewById(R.id.tv_view_all_browse_ranking);
        rankingRecycler.setLayoutManager(rankingLayoutManager);
        rankingRecycler.setAdapter(rankingAdapter);
        categoryLayoutManager = new GridLayoutManager(getContext(), 2);
        promotionLayoutManager = new GridLayoutManager(getContext(), 2);
        browseByShopLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        // Turning off nested scrolling on these three lists leaves scrolling to the enclosing
        // layout.
        categoryRecycler.setNestedScrollingEnabled(false);
        promotionRecycler.setLayoutManager(promotionLayoutManager);
        promotionRecycler.setNestedScrollingEnabled(false);
        browseByShopRecycler.setLayoutManager(browseByShopLayoutManager);
        browseByShopRecycler.setNestedScrollingEnabled(false);
        categoryAdapter = new BrowseCategoryAdapter(getContext(), getFragmentManager(), R.id.container_browse, isLoggedIn);
        promotionAdapter = new AdapterPromotionAndCoupon(getContext(), getFragmentManager(), R.id.container_browse);
        categoryRecycler.setAdapter(categoryAdapter);
        promotionRecycler.setAdapter(promotionAdapter);
        merchantAdapter = new BrowseByShopAdapter(getActivity(),getFragmentManager(),R.id.container_browse);
        browseByShopRecycler.setAdapter(merchantAdapter);
        searchRecycler = v.findViewById(R.id.recycler_search_browse);
        searchLayoutManager = new LinearLayoutManager(getContext());
        searchRecycler.setLayoutManager(searchLayoutManager);
        searchAdapter = new SearchCategoryAdapter(getActivity(), getFragmentManager(), R.id.container_browse);
        searchRecycler.setAdapter(searchAdapter);
        // Requests the first page of eight merchants with the "rating" and "desc" parameters. The
        // body is handed straight to the shop adapter, which is then redrawn.
        ApiClient.createDefault().getApiService().getMerchants("listAllMerchant","rating","desc",page,pageSize).enqueue(new Callback<MerchantPage>() {
            @Override
            public void onResponse(Call<MerchantPage> call, Response<MerchantPage> response) {
                if (response.isSuccessful()){
                    MerchantPage merchantPage = response.body();
                    merchantAdapter.setMerchantCollection(merchantPage);
                    merchantAdapter.notifyDataSetChanged();
                }else {
                    AppLog.error("AllMerchantError",""+response.message());
                }
            }
            @Override
            public void onFailure(Call<MerchantPage> call, Throwable t) {
                AppLog.error("AllMerchantFailure",""+t.getMessage());
            }
        });
        // The browse config is fetched through a differently built client for the TH and ID
        // country codes than for every other code. Both paths deliver to promotionCallback.
        String countryCode = Utils.getInstance().getCountry();
        if (countryCode.equals("TH")||countryCode.equals("ID")){
            ApiClient.createDebug(true).getApiService().getBrowseConfig().enqueue(promotionCallback);
        }else {
            ApiClient.createWithFlags(true,true).getApiService().getBrowseConfig().enqueue(promotionCallback);
        }
        // Opens the full shop list with add rather than replace, so this fragment stays
        // underneath. addToBackStack lets back return here.
        viewAllBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = BrowseByShopFragment.newInstance();
                Bundle argument = new Bundle();
                argument.putInt("containerId",R.id.container_browse);
                fragment.setArguments(argument);
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.add(R.id.container_browse, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Builds the ranking row from the first two entries of each group, then may open the
        // detail matching categoryId.
        ApiClient.createDebug(true).getApiService().getIosRankings().enqueue(new Callback<ArrayList<ArrayList<CategoryInfo>>>() {
            @Override
            public void onResponse(Call<ArrayList<ArrayList<CategoryInfo>>> call, Response<ArrayList<ArrayList<CategoryInfo>>> response) {
                if (response.isSuccessful()){
                    AppLog.debug("RankingSuccess",""+response.code());
                    rankingGroups = response.body();
                    ArrayList<CategoryInfo> rankingArrayList = new ArrayList<>();
                    if (rankingGroups != null) {
                        // Show at most the first two entries of every ranking group
                        if (rankingGroups.size()>0){
                            // Groups of sizes 3, 1 and 0 give 2 + 1 + 0 = 3 preview items, kept in
                            // group order.
                            for (int i=0;i<rankingGroups.size();i++){
                                if (rankingGroups.get(i).size()>0){
                                    for (int j=0;j<rankingGroups.get(i).size();j++){
                                        if (j<2){
                                            rankingArrayList.add(rankingGroups.get(i).get(j));
                                        }else{
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        rankingAdapter.setItems(rankingArrayList);
                        rankingAdapter.notifyDataSetChanged();
                        // Open the ranking detail for the category id passed in the arguments.
                        // Once the fragment has left its activity there is no manager to add to;
                        // after the state is saved the detail is still added, to show when the
                        // app returns.
                        if (isAdded() && !TextUtils.isEmpty(categoryId)) {
                            // Each group is searched in order, and the break ends only the scan of
                            // the current group. The matched entry is passed as a parcelable under
                            // "RankingDao", together with the container id and login flag.
                            for (int i = 0; i < rankingGroups.size(); i++) {
                                if (rankingGroups.get(i).size() > 0) {
                                    for (int j = 0; j < rankingGroups.get(i).size(); j++) {
                                        if (rankingGroups.get(i).get(j).getCategoryId().equals(categoryId)) {
                                            Fragment fragment = RankingDetailFragment.newInstance();
                                            Bundle arguments = new Bundle();
                                            arguments.putParcelable("RankingDao", rankingGroups.get(i).get(j));
                                            arguments.putInt("containerId", R.id.container_browse);
                                            arguments.putBoolean("isLogin", isLoggedIn);
                                            fragment.setArguments(arguments);
                                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                            transaction.add(R.id.container_browse, fragment);
                                            transaction.addToBackStack(null);
                                            // commitAllowingStateLoss lets the transaction go
                                            // through after onSaveInstanceState, where commit
                                            // would throw.
                                            transaction.commitAllowingStateLoss();
                                            // Clearing the id means a later ranking response fails
                                            // the non-empty check and opens no second detail.
                                            categoryId = "";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else {
                    AppLog.error("RankingError",""+response.message());
                }
            }
            @Override
            public void onFailure(Call<ArrayList<ArrayList<CategoryInfo>>> call, Throwable t) {
                AppLog.error("RankingFailure",""+t.getMessage());
            }
        });
        // Opens the full ranking list on top of this screen. It carries the container id and login
        // flag that the list needs to open details in turn.
        rankingViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment rankingFragment = RankingFragment.newInstance();
                Bundle arguments = new Bundle();
                arguments.putInt("containerId",R.id.container_browse);
                arguments.putBoolean("isLogin",isLoggedIn);
                rankingFragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager()
                        .beginTransaction();
                transaction.add(R.id.container_browse, rankingFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
    /**
     * One browse-config response feeds two lists: promotions and coupons go to the promotion
     * adapter, and categories go to the category grid.
     */
    Callback<HomeResponse> promotionCallback = new Callback<HomeResponse>() {
        @Override
        public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
            if (response.isSuccessful()){
                HomeResponse homeResponse = response.body();
                promotionAdapter.setItems(homeResponse.getPromotion_and_coupon());
                promotionAdapter.notifyDataSetChanged();
                categoryAdapter.setCategories(homeResponse.getCategory());
                categoryAdapter.notifyDataSetChanged();
            }else {
                AppLog.error("BrowseError",""+response.message());
            }
        }
        @Override
        public void onFailure(Call<HomeResponse> call, Throwable t) {
            AppLog.error("BrowseFailure",""+t.getMessage());
        }
    };
    /**
     * Sets an empty arguments bundle so readArguments can call getArguments() without a null
     * check. Values for "isLogin" or "category_slash_k_id" must be put into this bundle before
     * onCreate to take effect.
     */
    public static BrowseMainFragment newInstance() {
        BrowseMainFragment fragment = new BrowseMainFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }
    public BrowseMainFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initViews passes isLoggedIn into
        // adapters when it builds them.
        readArguments(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }
    private void restoreState(Bundle savedInstanceState) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browse_main, container, false);
        initViews(v,savedInstanceState);
        return v;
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
}
