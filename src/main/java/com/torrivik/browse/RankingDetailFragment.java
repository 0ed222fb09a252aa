/*
 * Shows one product or brand ranking for the category passed in the arguments. onCreate reads the
 * container id, the CategoryInfo and the login flag; onCreateView then inflates the layout and
 * initViews binds the banner, the name and this week's update date, and attaches the adapter that
 * matches the rank type. Pages come from the ranking endpoint: the first response replaces
 * rankingResponse, and each later page, requested by the scroll listener, is appended to its list.
 * The scroll listener and the Retrofit callbacks of both load methods share page, loadingMore and
 * rankingResponse, and all of them run on the main thread.
 */
package com.torrivik.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.adapter2.AdapterRankingDetailBrand;
import com.torrivik.adapter2.RankingDetailProductAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.api.model.ProductRanking;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingDetailFragment extends Fragment {
    /**
     * Container view id this fragment was added to; the comment screen is added into the same
     * container, and both adapters receive it too.
     */
    private int containerId;
    private boolean isLogin;
    /**
     * Category being ranked, read from the "RankingDao" argument; when it is null, initViews sets
     * up only the toolbar, so nothing is loaded and the comment button has no listener.
     */
    private CategoryInfo rankingDao ;
    private ImageView bannerView;
    private Toolbar toolbar;
    private TextView viewCountView;
    private TextView latestUpdateView;
    private TextView categoryNameView;
    private Button commentButton;
    private LinearLayoutManager layoutManager;
    private RankingDetailProductAdapter productAdapter;
    private AdapterRankingDetailBrand brandAdapter;
    private RecyclerView recyclerView;
    private ProgressBar  progressBar;

    /**
     * All ranking entries loaded so far; it stays null until the first successful response, and
     * while it is null the scroll listener never asks for another page.
     */
    private ProductRanking rankingResponse;
    /**
     * 1-based number of the page most recently requested, sent with pageSize as the paging
     * parameters of each request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * True while a next-page request is in flight; it stops further paging and tells the callbacks
     * to append to rankingResponse instead of replacing it.
     */
    private boolean loadingMore = false;
    /**
     * Clears any child views already laid out in the toolbar before the back arrow, colour and
     * title are set, so repeated setup does not stack views.
     */
    private void setupToolbar() {
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.color_orange_search_toolbar);
        toolbar.setTitle(getString(R.string.priceza_ranking));
        toolbar.setTitleTextColor(Color.WHITE);
        Utils.getInstance().addToolbarView(getContext(),toolbar,getActivity());
        if(getActivity()!=null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Only the fragment arguments are read, never savedInstanceState; with the bare bundle from
     * newInstance the defaults are 0, null and false.
     */
    private void readArguments(Bundle savedInstanceState) {
        containerId=getArguments().getInt("containerId");
        rankingDao= getArguments().getParcelable("RankingDao");
        isLogin = getArguments().getBoolean("isLogin",false);
    }

    private void initViews(View view,final Bundle savedInstanceState) {
        Utils.getInstance().logStep("RankingDetailFragmentInitInstance");
        bannerView = (ImageView) view.findViewById(R.id.iv_banner_ranking);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_ranking_detail);
        categoryNameView = (TextView) view.findViewById(R.id.tv_category_name_ranking);
        viewCountView = (TextView) view.findViewById(R.id.tv_view_count_ranking_detail);
        latestUpdateView = (TextView) view.findViewById(R.id.tv_latest_update);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_ranking);
        commentButton = (Button) view.findViewById(R.id.btn_view_comment_ranking);
        setupToolbar();
        // Everything that needs the category, including the list and its data, is set up only
        // inside this block.
        if (rankingDao != null) {
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment commentRankingFragment = CommentRankingFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("containerId", containerId);
                    bundle.putParcelable("rankingDao",rankingDao);
                    commentRankingFragment.setArguments(bundle);
                    // The comment screen is added on top of this fragment and put on the back
                    // stack, so pressing back removes it and shows this ranking again; it receives
                    // the category under the key "rankingDao".
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.add(containerId,commentRankingFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
            Glide.with(getContext()).load(rankingDao.getBannerImage()).into(bannerView);
            categoryNameView.setText(Utils.getInstance().getStringResourceByName(rankingDao.getCategoryName()));
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_ranking_detail);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Both adapters are built with the category's display label, but only the one matching
            // the rank type is attached below.
            productAdapter = new RankingDetailProductAdapter(getActivity(),getFragmentManager(),containerId,Utils.getInstance().getStringResourceByName(rankingDao.getCategoryName()));
            brandAdapter = new AdapterRankingDetailBrand(getActivity(),getFragmentManager(),containerId,Utils.getInstance().getStringResourceByName(rankingDao.getCategoryName()),isLogin);
            // Monday of the current week
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            latestUpdateView.setText(String.valueOf(getString(R.string.lastest_update) + " "+ Utils.getInstance().formatDate(c.getTimeInMillis(),"dd MMM yy")));
                // Only the exact values "product" and "brand" attach an adapter and start a load;
                // any other rank type leaves the list empty.
                if (rankingDao.getRankType().equals("product")) {
                    recyclerView.setAdapter(productAdapter);
                    loadProductRanking();
                }else if(rankingDao.getRankType().equals("brand")){
                   recyclerView.setAdapter(brandAdapter);
                   loadBrandRanking();
                }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    AppLog.debug("RecyclerScrol","dx:"+dx+" dy:"+dy+" pos Total:"+((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition());
                    // Example with pageSize 10 and a total of 25: after page 1 the list holds 10,
                    // so reaching position 9 requests page 2; at 20 entries, position 19 requests
                    // page 3; at 25 entries the size equals the total and paging stops.
                    int lastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    // Load the next page once the last loaded item is reached
                    if(rankingResponse!=null && rankingResponse.getRankingList().size()<rankingResponse.getTotalProductRank() && lastVisiblePosition  == (rankingResponse.getRankingList().size()-1)&&!loadingMore) {
                        AppLog.debug("RecyclerScrol", "LoadMore");
                        loadingMore=true;
                        // The page number advances before the request is sent. If that request
                        // fails, the page number is rolled back and loadingMore is cleared.
                        page=page+1;
                        // The check uses the same rank type as the initial load, so the next page
                        // goes through the same adapter.
                        if(rankingDao.getRankType().equals("brand")){
                          loadBrandRanking();
                        }else if(rankingDao.getRankType().equals("product")){
                          loadProductRanking();
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the brand ranking for the current page and pageSize; the category id must be a
     * numeric string, or Integer.parseInt throws NumberFormatException before anything is sent.
     */
    private void loadBrandRanking() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createDefault().getApiService()
                .getProductRanking("brand",Integer.parseInt(rankingDao.getCategoryId()),page,pageSize)
                .enqueue(new Callback<ProductRanking>() {
                    @Override
                    public void onResponse(Call<ProductRanking> call, Response<ProductRanking> response) {
                        // Results are applied only while the fragment is visible; otherwise the
                        // response is dropped and the views are left as they are.
                        if(isVisible()) {
                            if (response.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                // The first page, or any load outside paging, replaces the whole
                                // ranking, and the brand adapter is then given that object.
                                if(!loadingMore) {
                                    rankingResponse = response.body();
                                    if(rankingResponse!=null) {
                                        AppLog.debug("LoadRankingBrandSuccess", "" + response.code());
                                        brandAdapter.setRanking(rankingResponse);
                                        brandAdapter.notifyDataSetChanged();
                                        // Groups the view count in thousands, so 1234567 shows as
                                        // "1,234,567" in a locale that uses commas, followed by
                                        // the views label.
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        viewCountView.setText(String.valueOf(formatter.format(rankingResponse.getViewCount()) + " " + getString(R.string.views)));
                                    }
                                }else{
                                    loadingMore=false;
                                    ProductRanking loadMoreRanking = response.body();
                                    if(loadMoreRanking!=null) {
                                        // Appends the new page to the existing list in place, then
                                        // hands the same object back to the adapter and refreshes
                                        // the whole list.
                                        rankingResponse.getRankingList().addAll(loadMoreRanking.getRankingList());
                                        brandAdapter.setRanking(rankingResponse);
                                        brandAdapter.notifyDataSetChanged();
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        viewCountView.setText(String.valueOf(formatter.format(rankingResponse.getViewCount()) + " " + getString(R.string.views)));
                                    }
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                // On an HTTP error during paging, page goes back to the number
                                // that last loaded and paging is allowed again, so the next scroll
                                // retries the same page.
                                if(loadingMore){ loadingMore=false; page=page-1; }
                                AppLog.error("LoadRankingBrandError", "" + response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductRanking> call, Throwable t) {
                        if(isVisible()){
                            progressBar.setVisibility(View.GONE);
                        }
                        // This reset runs even when the fragment is not visible, so a network
                        // failure always frees paging and restores the page number.
                        if(loadingMore){ loadingMore=false; page=page-1; }
                        AppLog.error("LoadRankingBrandError","" + t.getMessage());
                    }
                });
    }

    /**
     * Same flow as loadBrandRanking, but it requests the "product" ranking and feeds the product
     * adapter through setRankingList.
     */
    private void loadProductRanking() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createDefault().getApiService()
                .getProductRanking("product",Integer.parseInt(rankingDao.getCategoryId()),page,pageSize)
                .enqueue(new Callback<ProductRanking>() {
                    @Override
                    public void onResponse(Call<ProductRanking> call, Response<ProductRanking> response) {
                        if(isVisible()) {
                            if (response.isSuccessful()) {
                                progressBar.setVisibility(View.GONE);
                                if(!loadingMore) {
                                    rankingResponse = response.body();
                                    if(rankingResponse!=null) {
                                        productAdapter.setRankingList(rankingResponse);
                                        productAdapter.notifyDataSetChanged();
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        viewCountView.setText(String.valueOf(formatter.format(rankingResponse.getViewCount()) + " " + getString(R.string.views)));
                                    }
                                }else{
                                    loadingMore=false;
                                    ProductRanking loadMoreRanking = response.body();
                                    if(loadMoreRanking!=null) {
                                        // Adds the next page to the accumulated list; the scroll
                                        // check compares this growing size with
                                        // getTotalProductRank.
                                        rankingResponse.getRankingList().addAll(loadMoreRanking.getRankingList());
                                        productAdapter.setRankingList(rankingResponse);
                                        productAdapter.notifyDataSetChanged();
                                        DecimalFormat formatter = new DecimalFormat("#,###");
                                        viewCountView.setText(String.valueOf(formatter.format(rankingResponse.getViewCount()) + " " + getString(R.string.views)));
                                    }
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                if(loadingMore){ loadingMore=false; page=page-1; }
                                AppLog.error("LoadRankingProductError", "" + response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductRanking> call, Throwable t) {
                        if(isVisible()){
                            progressBar.setVisibility(View.GONE);
                        }
                        if(loadingMore){ loadingMore=false; page=page-1; }
                        AppLog.error("LoadRankingProductError","" + t.getMessage());
                    }
                });
    }

    /**
     * The returned fragment has an empty arguments bundle, so callers must put "containerId",
     * "RankingDao" and "isLogin" into it before onCreate runs.
     */
    public static RankingDetailFragment newInstance() {
        RankingDetailFragment fragment = new RankingDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initViews depends on rankingDao
        // and containerId.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_detail, container, false);
        // Views are bound and the first request is started each time the view is created.
        initViews(view,savedInstanceState);
        return view;
    }

    private void onRestoreState(Bundle savedInstanceState) {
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
