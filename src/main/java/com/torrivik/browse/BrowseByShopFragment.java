/*
 * Shows a paged list of all merchants and a merchant search that takes over the toolbar. initViews
 * asks the API for page 1, and the scroll listener asks for each next page once the list end comes
 * into view; both requests report to merchantCallback, which replaces the list on the first
 * response and appends later pages. The requestInFlight, loadingMore and lastPageReached flags are
 * shared by the listener and the callback: they keep page requests to one at a time and stop them
 * after an empty page. Tapping the search button swaps the toolbar for a search view, and any text
 * of two or more characters fetches suggestions through storeCallback into a second list.
 */
package com.torrivik.browse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.adapter2.BrowseByShopIndexerAdapter;
import com.torrivik.adapter2.MerchantSearchAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.brand.Merchant;
import com.torrivik.brand.SearchFilters;
import com.torrivik.api.model.MerchantPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SearchWithCancelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseByShopFragment extends Fragment {
    /**
     * Read from the "containerId" argument and handed to both adapters; it is 0 when the arguments
     * lack that key, as the bundle from newInstance does.
     */
    private int containerId;
    /**
     * Holds the merchants shown so far; later pages are added to its merchant list in place, so it
     * must be set by the first successful response before any page is appended.
     */
    private MerchantPage merchantList;
    private LinearLayoutManager merchantLayoutManager;
    private Toolbar toolbar;
    private RecyclerView merchantRecyclerView;
    private BrowseByShopIndexerAdapter merchantAdapter;
    private ImageButton searchButton;
    private SearchWithCancelView searchView;
    /**
     * Items asked for per request; pageNumber starts at 1 for the first request, rises by one per
     * scroll-triggered request and drops back by one when that request fails.
     */
    private int pageSize = 20;
    private int pageNumber = 1;
    /**
     * Set to true by the scroll listener and never set back to false in this class, so from the
     * first scroll-triggered request on, every response goes down the append path.
     */
    private boolean loadingMore = false;
    /**
     * True from enqueueing a merchant request until its callback runs; the scroll listener starts
     * no new page while it is set.
     */
    private boolean requestInFlight = false;
    /**
     * Set once an appended page comes back empty; the scroll listener requests no further pages
     * after that.
     */
    private boolean lastPageReached = false;
    private int firstVisiblePosition;
    private int previousPosition;
    private RecyclerView searchRecyclerView;
    private MerchantSearchAdapter searchAdapter;
    private LinearLayoutManager searchLayoutManager;

    public static BrowseByShopFragment newInstance() {

        BrowseByShopFragment fragment = new BrowseByShopFragment();

        // An empty argument bundle lets readArguments call getArguments() without a null check.
        fragment.setArguments(new Bundle());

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

    private void readArguments(Bundle savedInstanceState) {
        containerId = getArguments().getInt("containerId");
    }

    private void restoreState(Bundle savedInstanceState) {

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The fragment manager adds the returned view to the container itself, so inflating must
        // not attach it.
        boolean attachToRoot = false;

        View rootView = inflater.inflate(R.layout.fragment_browse_by_shop,
                container, attachToRoot);

        initViews(rootView, savedInstanceState);

        return rootView;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast holds because this listener is only added to merchantRecyclerView, which
            // initViews gives a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            AppLog.debug("FirstVisiblePositionShop", firstVisiblePosition + " Previous" + " : " + previousPosition);
            // Requests the next page once the end of the list is in view.
            if (!requestInFlight && !lastPageReached
                    && (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount()) >= layoutManager.getItemCount()) {
                // Example: first visible item 12 with 8 children on screen and 20 items gives 20
                // >= 20, so page 2 is requested. The flags and page number change before
                // enqueueing, so further scroll events during the request do nothing.
                loadingMore = true;
                requestInFlight = true;
                pageNumber++;
                ApiClient.createDefault().getApiService().getMerchants("listAllMerchant", "store", "asc", pageNumber, pageSize).enqueue(merchantCallback);
            }


        }
    };

    Callback<MerchantPage> merchantCallback = new Callback<MerchantPage>() {
        @Override
        public void onResponse(Call<MerchantPage> call, Response<MerchantPage> response) {
            // Cleared first so that the next scroll can request again whatever the outcome.
            requestInFlight = false;
            // Only successful responses change the list; a failed load-more only rolls back the
            // page number so the same page is asked for again.
            if (response.isSuccessful()) {
                AppLog.error("BrowseByShopLoadAllMerchantSuccess", response.body() + "");
                // Only the initial page-1 request arrives here with loadingMore false; its body
                // replaces the whole list and the adapter redraws.
                if (!loadingMore) {
                    merchantList = response.body();
                    merchantAdapter.setMerchantCollection(merchantList);
                    merchantAdapter.notifyDataSetChanged();
                } else {
                    // An appended page with no merchants leaves the current list as it is and
                    // stops further page requests.
                    if (response.body().getMerchants() == null || response.body().getMerchants().isEmpty()) {
                        lastPageReached = true;
                    } else {
                        // Appends the page; requestInFlight keeps one page request at a time, so
                        // pages arrive in order.
                        merchantList.getMerchants().addAll(response.body().getMerchants());
                        merchantAdapter.setMerchantCollection(merchantList);
                        merchantAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                if (loadingMore) pageNumber--;
                AppLog.error("BrowseByShopLoadAllMerchantError", response.message());
            }

        }

        @Override
        public void onFailure(Call<MerchantPage> call, Throwable throwable) {
            // A network failure is handled like an unsuccessful response: the guard is cleared and
            // a load-more page number is stepped back so the next scroll retries that page.
            requestInFlight = false;
            if (loadingMore) pageNumber--;
            AppLog.error("BrowseByShopLoadAllMerchantFailure", throwable.getMessage
                    ());
        }
    };

    private void initViews(View root, Bundle savedInstanceState) {
        Utils.getInstance().logStep("BrowseByShopFragmentInitInstance");

        //toolbar settings
        toolbar = (Toolbar) root.findViewById(R.id.toolbar_browse_by_shop);

        setupToolbar();

        //recycler view settings
        merchantRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_browse_by_shop);
        // The merchant list gets its adapter before the first request is enqueued, because
        // merchantCallback writes to merchantAdapter.
        merchantLayoutManager = new LinearLayoutManager(getContext());
        merchantRecyclerView.setLayoutManager(merchantLayoutManager);
        merchantAdapter = new BrowseByShopIndexerAdapter(getActivity(), getFragmentManager(), containerId);
        merchantRecyclerView.setAdapter(merchantAdapter);

        Call<MerchantPage> call = ApiClient.createDefault().getApiService().getMerchants("listAllMerchant", "store", "asc", pageNumber, pageSize);
        // Set before enqueueing so a scroll during the page-1 request cannot start a second
        // request.
        requestInFlight = true;
        call.enqueue(merchantCallback);

        //search recycler view settings
        searchRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_search_browse_by_shop);
        searchAdapter = new MerchantSearchAdapter(getActivity(), getFragmentManager(), containerId);
        searchLayoutManager = new LinearLayoutManager(getContext());
        searchRecyclerView.setLayoutManager(searchLayoutManager);
        searchRecyclerView.setAdapter(searchAdapter);

        merchantRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Replaces the toolbar content with a search view whose cancel text brings back the normal
     * toolbar through setupToolbar; edits to its text drive the suggestion requests.
     */
    private void setupSearch() {
        toolbar.removeAllViews();
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setContentInsetStartWithNavigation(0);

        searchView = new SearchWithCancelView(getContext());
        searchView.setHintText(getString(R.string.browse_search_store));
        searchView.setCancelVisible(true);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.MATCH_PARENT);

        // Leaves 6 dp above and below the search view inside the toolbar.
        lp.setMargins(0, Utils.getInstance().dpToPx(6.0F), 0, Utils.getInstance().dpToPx(6.0F));
        searchView.setLayoutParams(lp);

        searchView.getCancelTextView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setupToolbar();
            }
        });

        toolbar.addView(searchView);

        ((MainActivity) getActivity()).setSupportActionBar(toolbar);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "" clears the icon and the search results; "a" shows the close icon but
                // sends nothing; "ab" requests suggestions for "ab". Each further edit of two or
                // more characters sends another request to storeCallback.
                if (!s.toString().equals("")) {
                    searchView.setImageButtonResource(R.drawable.ic_close_black);
                    if (s.toString().length() >= 2) {
                        ApiClient.createDefault().getApiService().getSearchSuggestions("search", s.toString(), "app")
                                .enqueue(storeCallback);
                    }
                } else {
                    searchView.setImageButtonResource(0);
                    // Handing the adapter null empties the search list when the text is cleared.
                    searchAdapter.setCategories(null);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        };

        searchView.addTextWatcher(textWatcher);
    }

    Callback<SearchFilters> storeCallback = new Callback<SearchFilters>() {
        @Override public void onResponse(Call<SearchFilters> call, Response<SearchFilters> response) {
            if (response.isSuccessful()) {
                SearchFilters searchFilters = response.body();
                // A null body or a null merchant array leaves the search list as it was.
                if (searchFilters != null && searchFilters.getMerchants() != null) {
                    // Puts a "store" item in front of the results.
                    ArrayList<Merchant> merchantArrayList = new ArrayList<>();
                    merchantArrayList.addAll(Arrays.asList(searchFilters.getMerchants()));
                    // Example: [A, B] reversed is [B, A], adding the store item S gives [B, A, S],
                    // and reversing again gives [S, A, B]. The item is left out while the fragment
                    // has no context, since getString needs one.
                    Collections.reverse(merchantArrayList);
                    if (getContext() != null) {
                        merchantArrayList.add(new Merchant(getString(R.string.store), 0));
                    }
                    Collections.reverse(merchantArrayList);

                    // The array with the added item replaces the one in the response before it
                    // reaches the adapter.
                    Merchant[] merchantList = merchantArrayList.toArray(new Merchant[merchantArrayList.size()]);
                    searchFilters.setMerchants(merchantList);
                    applyStoreData(searchFilters);
                }
            } else {
                AppLog.debug("Error", "" + response.message());
            }
        }

        @Override public void onFailure(Call<SearchFilters> call, Throwable t) {
            AppLog.error("Failure", "" + t.getMessage());
        }
    };

    private void applyStoreData(SearchFilters searchFilters) {
        // The adapter receives the current query text together with the results.
        searchAdapter.setSearchText3(searchView.getText());
        searchAdapter.setCategories(searchFilters);
        searchAdapter.notifyDataSetChanged();
    }




    /**
     * Restores the titled toolbar with back arrow and search button; it runs on first layout and
     * whenever search is cancelled, building a new search button each time after clearing the old
     * views.
     */
    private void setupToolbar() {
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(getString(R.string.browse_by_shop));
        searchButton = Utils.getInstance()
                .addToolbarImageButton(getContext(), toolbar, getActivity(), R.drawable.ic_search_white, R.drawable
                        .selector_orange_oval);


        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        // Tapping search swaps this toolbar for the search view.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setupSearch();
            }
        });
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
