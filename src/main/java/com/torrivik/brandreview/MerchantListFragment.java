/*
 * Shows all merchants in a two-column grid, sorted by rating in descending order and loaded 20 at
 * a time from the listAllMerchant request. setupViews sends page 1 and adds a scroll listener that
 * asks for the next page when the last loaded merchant becomes visible and fewer than the total
 * are loaded. Both kinds of request share merchantCallback. The loadingMore flag tells the
 * callback whether to replace the held MerchantPage or append to it, and it blocks another page
 * request until the current one answers.
 */
package com.torrivik.brandreview;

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
import com.torrivik.adapter3.MerchantListAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.MerchantPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 */
public class MerchantListFragment extends Fragment {

    private RecyclerView recyclerView;
    private MerchantListAdapter adapter;
    private int containerId;

    private Toolbar toolbar;

    /**
     * 1-based number of the last requested page; raised before a next-page request and lowered
     * again if that request does not succeed.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * True from a next-page request until its callback runs; it is not set for the first page.
     */
    private boolean loadingMore = false;

    /**
     * Holds every merchant loaded so far; later pages are appended to its list in place.
     */
    private MerchantPage merchantResponse;
    private GridLayoutManager gridLayoutManager;

    Callback<MerchantPage> merchantCallback = new Callback<MerchantPage>() {
        @Override
        public void onResponse(Call<MerchantPage> call, Response<MerchantPage> response) {
            if (response.isSuccessful()) {
                // First page: the held page is replaced by the body. If the body is null,
                // merchantResponse stays null and the scroll test never passes.
                if (!loadingMore) {
                    merchantResponse = response.body();
                    adapter.setMerchantList(merchantResponse);
                    adapter.notifyDataSetChanged();
                } else  {
                    // Cleared before the body check, so an empty page still allows a later scroll
                    // to retry. A failed or unsuccessful request also clears it and steps page back,
                    // so a later scroll can retry.
                    loadingMore = false;
                    if (response.body() != null && response.body().getMerchants() != null) {
                        // Appends in place; merchantResponse is non-null here because a next-page
                        // request is only sent once it is set.
                        merchantResponse.getMerchants().addAll(response.body().getMerchants());
                        adapter.setMerchantList(merchantResponse);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                AppLog.error("AllMerchantError", "" + response.message());
                // A failed first page takes neither branch, leaving page at 1 and merchantResponse
                // unset.
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                }
            }
        }

        @Override
        public void onFailure(Call<MerchantPage> call, Throwable t) {
            AppLog.error("AllMerchantFailure", "" + t.getMessage());
            if (loadingMore) {
                loadingMore = false;
                page--;
            }
        }
    };

    private void readArguments(Bundle savedInstanceState) {
        // A missing containerId reads as 0.
        containerId = getArguments().getInt("containerId");
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void setupViews(View rootView, Bundle savedInstanceState) {

        Utils.getInstance().logStep("MerchantListFragmentInitInstance");

        // Attach UI widgets
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_merchant_list);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.store));

        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_merchant_list);
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MerchantListAdapter(getFragmentManager(), containerId);
        recyclerView.setAdapter(adapter);

        // Requests the first page; its response replaces merchantResponse because loadingMore is
        // still false.
        ApiClient.createDefault().getApiService().getMerchants("listAllMerchant", "rating", "desc", page, pageSize).enqueue(merchantCallback);

        recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast holds because setupViews installs a GridLayoutManager on this list.
                int lastVisibleItemPosition = ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Loads the next page once the last loaded merchant is reached.
                if (!loadingMore && merchantResponse != null && merchantResponse.getMerchants().size() < merchantResponse.getTotal() &&
                        lastVisibleItemPosition == merchantResponse.getMerchants().size() - 1) {
                    AppLog.debug("FilterLastVisibleItemPosition", "Exam" + lastVisibleItemPosition);
                    // Set before the request so later scroll events skip this block until the
                    // callback clears it. For example, with a total of 45, page 1 gives 20 items;
                    // reaching index 19 requests page 2 and reaching 39 requests page 3, and at 45
                    // loaded the size test stops further requests.
                    loadingMore = true;
                    page++;
                    AppLog.debug("Page", "" + page);
                    ApiClient.createDefault().getApiService().getMerchants("listAllMerchant", "rating", "desc", page, pageSize).enqueue(merchantCallback);
                    AppLog.debug("FilterLastVisibleItemPosition", "End /n ---------------------------------");
                }

            }
        });

    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MerchantListFragment() {
    }

    /**
     * Arguments start empty, so containerId reads as 0 unless it is added to getArguments() before
     * onCreate.
     */
    public static MerchantListFragment newInstance() {
        MerchantListFragment fragment = new MerchantListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads containerId before onCreateView so the adapter in setupViews receives it.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_merchant_list, container, false);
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
}
