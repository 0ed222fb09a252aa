/*
 * Shows ranking categories in two grids of two columns, one for product rankings and one for brand
 * rankings, each backed by its own AdapterRanking. initViews, called from onCreateView, sets up
 * both grids and the toolbar. It then makes a single request whose list of lists fills the product
 * grid from the first element and the brand grid from the second. containerId and isLogin come
 * from the arguments read in onCreate and are passed to both adapters.
 */
package com.torrivik.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.AdapterRanking;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingFragment extends Fragment {
    /**
     * Container view id from the arguments, passed to both adapters.
     */
    private int containerId;
    private boolean isLogin;

    private Toolbar toolbar;
    private RecyclerView productRecyclerView;
    private RecyclerView brandRecyclerView;
    private GridLayoutManager productLayoutManager;
    private GridLayoutManager brandLayoutManager;
    /**
     * Two instances of the same adapter class, differing only in the category list each is given.
     */
    private AdapterRanking productAdapter;
    private AdapterRanking brandAdapter;

    private void setupToolbar() {
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.color_orange_search_toolbar);
        toolbar.setTitle(getString(R.string.priceza_ranking));
        toolbar.setTitleTextColor(Color.WHITE);
        if(getActivity()!=null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Only the arguments are read; with the bare bundle from newInstance, containerId is 0 and
     * isLogin is false.
     */
    private void readArguments(Bundle savedInstanceState) {
        containerId=getArguments().getInt("containerId");
        isLogin = getArguments().getBoolean("isLogin", false);
    }

    private void initViews(View view,final Bundle savedInstanceState) {
        Utils.getInstance().logStep("RankingFragmentInitInstance");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_ranking);
        productRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_ranking_product);
        brandRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_ranking_brand);
        // Both grids use two columns, each with its own layout manager, because a RecyclerView
        // cannot share one.
        productLayoutManager = new GridLayoutManager(getContext(), 2);
        brandLayoutManager= new GridLayoutManager(getContext(), 2);
        productAdapter = new AdapterRanking(getActivity(),getFragmentManager(),containerId,isLogin);
        brandAdapter = new AdapterRanking(getActivity(),getFragmentManager(),containerId,isLogin);
        productRecyclerView.setLayoutManager(productLayoutManager);
        productRecyclerView.setAdapter(productAdapter);
        brandRecyclerView.setLayoutManager(brandLayoutManager);
        brandRecyclerView.setAdapter(brandAdapter);
        setupToolbar();
        // First list holds the product rankings, second the brand rankings
        ApiClient.createDebug(true).getApiService().getIosRankings()
                .enqueue(new Callback<ArrayList<ArrayList<CategoryInfo>>>() {
                    @Override
                    public void onResponse(Call<ArrayList<ArrayList<CategoryInfo>>> call, Response<ArrayList<ArrayList<CategoryInfo>>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<ArrayList<CategoryInfo>> rankingCategoryInfo  = response.body();
                            if (rankingCategoryInfo!=null) {
                                // The response must hold at least two inner lists; get(0) goes to
                                // products and get(1) to brands, and fewer than two elements makes
                                // get throw IndexOutOfBoundsException.
                                productAdapter.setItems(rankingCategoryInfo.get(0));
                                productAdapter.notifyDataSetChanged();
                                brandAdapter.setItems(rankingCategoryInfo.get(1));
                                brandAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // On an HTTP error or network failure the message is only logged and
                            // both grids stay empty.
                            AppLog.error("RannkingError",""+response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<ArrayList<CategoryInfo>>> call, Throwable t) {
                     AppLog.error("RannkingFailure",""+t.getMessage());
                    }
                });
    }

    /**
     * Creates the fragment with an empty arguments bundle that callers fill with "containerId" and
     * "isLogin" before it is attached.
     */
    public static RankingFragment newInstance() {
        RankingFragment fragment = new RankingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before onCreateView, which hands them to the adapters.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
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
