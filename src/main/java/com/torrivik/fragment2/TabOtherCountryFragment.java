/*
 * Shows one tab of a two-column product grid. The tab number comes from the arguments and picks
 * which product request is sent. One shared callback puts the response into the adapter, or logs
 * the error together with the tab number. The matching entry of a string-array resource is also
 * given to the adapter.
 */
package com.torrivik.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.hometab.adapter.HomeOtherCountryResultAdapter;
import com.torrivik.model2.ProductPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabOtherCountryFragment extends Fragment {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private HomeOtherCountryResultAdapter tabAdapter;
    /**
     * Filled from a string-array resource and indexed by tabIndex, so that array needs at least as
     * many entries as the tab numbers used.
     */
    private String[] tabNames;
    /**
     * Bundle.getInt returns 0 when "tabIndex" is missing, so a fragment from newInstance with no
     * key shows tab 0.
     */
    private int tabIndex;

    public static TabOtherCountryFragment newInstance(){
        TabOtherCountryFragment fragment = new TabOtherCountryFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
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
    }

    private void readArguments(Bundle savedInstanceState){
        // getArguments() is expected to be non-null, which newInstance provides.
        tabIndex = getArguments().getInt("tabIndex");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tab_other_country,container,false);
        initViews(layout,savedInstanceState);
        return layout;
    }

    /**
     * Built when the fragment is constructed, so it already exists when initViews enqueues a
     * request with it.
     */
    Callback<ProductPage> productHomeCallback = new Callback<ProductPage>() {
        @Override
        public void onResponse(Call<ProductPage> call, Response<ProductPage> response) {

            if (response.isSuccessful()) {
                ProductPage product = response.body();
                // The body is passed on without a null check, and the adapter is redrawn in full.
                tabAdapter.setProductData(product);
                tabAdapter.notifyDataSetChanged();
            } else {
                // The tab number goes in front of the message so the log shows which tab failed.
                AppLog.debug("ProductHomeError", "tab"+tabIndex+response.message());

            }
        }

        @Override
        public void onFailure(Call<ProductPage> call, Throwable t) {
            AppLog.debug("ProductHomeFailure", "tab"+tabIndex+t.getMessage());

        }
    };

    private void initViews(View layout,Bundle savedInstanceState) {
        Utils.getInstance().logStep("TabOtherCountryFragmentInitInstance");
        recyclerView = layout.findViewById(R.id.recycler_other_country);
        // Two columns in the default vertical orientation.
        gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        tabAdapter = new HomeOtherCountryResultAdapter(getActivity(), getFragmentManager(), R.id.container_home);
        recyclerView.setAdapter(tabAdapter);
        tabNames = getContext().getResources().getStringArray(R.array.home_main_tab_other);
        // Only 0, 1 and 2 send a request. Any other value leaves the grid empty and sets no web
        // URL.
        switch (tabIndex) {
            case 0:
                // Each case passes true to its endpoint, and each goes through the same callback.
                Call<ProductPage> richMenCall = ApiClient.createDefault().getApiService().getHotPrices(true);
                richMenCall.enqueue(productHomeCallback);
                if (tabNames != null) {
                    // The tab's resource string is given to the adapter as its web URL.
                    tabAdapter.setWebUrl(tabNames[tabIndex]);
                }

                break;
            case 1:
                Call<ProductPage> billCall = ApiClient.createDefault().getApiService().getNewItems(true);
                billCall.enqueue(productHomeCallback);
                if (tabNames != null) {
                    tabAdapter.setWebUrl(tabNames[tabIndex]);
                }
                break;
            case 2:
                Call<ProductPage> brandCall = ApiClient.createDefault().getApiService().getMostRecommended(true);
                brandCall.enqueue(productHomeCallback);
                if (tabNames != null) {
                    tabAdapter.setWebUrl(tabNames[tabIndex]);
                }
                break;
        }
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
