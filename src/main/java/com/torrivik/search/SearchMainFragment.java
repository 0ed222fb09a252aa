/*
 * Drives a search home screen: a text box that asks the server for suggestions once enough
 * characters are typed, plus sections for recently viewed products, trending keywords, trending
 * brands and trending stores, each section with its own adapter. onCreate reads the login flag,
 * then onCreateView inflates the layout and calls initViews, which wires the views and adapters
 * and starts the trending request whose callback fills three of the sections. Typed text goes
 * through searchTextWatcher to the suggestion request, then showSearchSuggestions fills the list
 * and setSuggestionClickListener turns the tapped row's view type into a saved recent search, an
 * analytics event and a fragment added to the search container. Empty text shows the recent-search
 * history instead, but only while the search icon's tag holds the back-arrow drawable id.
 */
package com.torrivik.search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.ScanActivity;
import com.torrivik.search.adapter.AdapterBrandTrending;
import com.torrivik.search.adapter.AdapterMerchantTrending;
import com.torrivik.search.adapter.AdapterRecentlyView;
import com.torrivik.search.adapter.SearchResultAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.brand.FilterOption;
import com.torrivik.brand.SearchFilters;
import com.torrivik.brand.TrendingData;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.EditSearchView;
import com.torrivik.view.ExpandableHeightListView;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.TrendingTagsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all screen state in fields, so every listener and callback below reads and writes the same
 * views, adapters and expand flags, and these fields are only usable after initViews has run.
 */
public class SearchMainFragment extends Fragment {

    /**
     * Suggestion and history list, set to expanded so it sizes to its rows inside the page rather
     * than scrolling on its own.
     */
    private ExpandableHeightListView searchListView;
    private EditSearchView searchView;
    /**
     * Left-hand search icon, whose tag is set to the back-arrow drawable id when the user taps
     * into empty text; showSearchHistory checks that tag.
     */
    private ImageView searchImage;

    //Recently viewed
    private RecyclerView recentViewRecycler;
    private LinearLayoutManager recentViewLayoutManager;
    private AdapterRecentlyView recentViewAdapter;
    private LinearLayout recentViewContainer;
    private TextView clearRecentViewButton;

    //Trending Search
    private TrendingTagsView trendingTagView;
    private LinearLayout trendingContainer;
    private ArrayList<String> trendingKeywords;
    private SearchResultAdapter searchAdapter;
    private TextView seeMoreTrendingButton;
    private ImageButton scanButton;
    //Trending Brand
    private RecyclerView brandTrendingRecycler;
    private GridLayoutManager brandLayoutManager;
    private AdapterBrandTrending brandTrendingAdapter;
    private TextView seeMoreBrandButton;
    //Trending Merchant
    private RecyclerView newStoreRecycler;
    private GridLayoutManager storeLayoutManager;
    private AdapterMerchantTrending storeTrendingAdapter;
    private TextView seeMoreStoreButton;

    /**
     * Copied from the fragment arguments in onCreate and forwarded as "isLogin" in every bundle
     * this screen opens.
     */
    private boolean isLoggedIn;
    /**
     * Time of the last trending tap in elapsedRealtime milliseconds, used to ignore taps that come
     * less than a second apart.
     */
    private long lastClickTime = 0;

    /**
     * Expand flags for the three "see more" toggles; each toggle reads and flips only its own
     * flag.
     */
    private boolean trendingExpanded = false;
    private boolean brandExpanded = false;
    private boolean storeExpanded = false;

    /**
     * Shortest text that triggers a suggestion request; with 2, typing "a" only shows the close
     * button, while "ab" sends a request.
     */
    private static int minQueryLength = 2;

    /**
     * Receives query change events and triggers the appropriate actions based on the search query.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppLog.debug("beforeChange", "" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppLog.debug("onTextChange", "" + s);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            AppLog.debug("afterChange", "" + editable);
            // Non-empty text shows the close button; a request is sent only once the length
            // reaches minQueryLength, and each later edit sends another request with the new text.
            if(!editable.toString().equals("")) {
                searchView.setCloseButtonVisible(true);
                if (editable.toString().length() >= minQueryLength) {
                    ApiClient.createDefault().getApiService().getSearchSuggestions("search", editable.toString(), "app").enqueue(searchCallback);
                }


            } else {
                // Clearing the text empties the suggestion list and, when in back-arrow state,
                // puts the recent-search history back in its place.
                searchView.setCloseButtonVisible(false);
                searchAdapter.setItems(null);
                searchAdapter.setSearchText(searchView.getText());
                searchAdapter.notifyDataSetChanged();
                showSearchHistory();
            }
        }
    };

    /**
     * Triggered when a text search is performed.
     */
    Callback<SearchFilters> searchCallback = new Callback<SearchFilters>() {
        @Override
        public void onResponse(Call<SearchFilters> call, Response<SearchFilters> response) {
            // A successful response may still carry a null body; showSearchSuggestions handles
            // null by leaving the list as it is.
            if(response.isSuccessful()) {
                SearchFilters result = response.body();
                showSearchSuggestions(result);
            } else {
                // Error and failure cases are only logged, so the list keeps whatever it showed
                // before.
                AppLog.debug("Error", "" + response.message());
            }
        }

        @Override
        public void onFailure(Call<SearchFilters> call, Throwable t) {
            AppLog.error("Failure", "" + t.getMessage());
        }
    };

    /**
     * Triggered when trending data is loaded.
     */
    Callback<TrendingData> trendingCallback = new Callback<TrendingData>() {
        @Override
        public void onResponse(Call<TrendingData> call, Response<TrendingData> response) {
            AppLog.debug("LoadTrending", "Load");
            if(response.isSuccessful()) {
                TrendingData result = response.body();
                // All three trending sections are filled only when the body and its keyword array
                // are present; otherwise none of them is updated.
                if(result != null && result.getKeywords() != null) {
                    showTrendingKeywords(result);
                    showBrandTrending(result);
                    showStoreTrending(result);
                }
            } else {
                AppLog.error("Error", "" + response.message());
            }
        }

        @Override
        public void onFailure(Call<TrendingData> call, Throwable t) {
            AppLog.error("Failure", "" + t.getMessage());
        }
    };

    /**
     * Clears recently viewed items.
     */
    OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppLog.debug("Clear", "Click");
            // Clears the stored recently viewed products, then refreshRecentlyViewed sees an empty
            // list and hides the section.
            Utils.getInstance().clearRecentlyViewed(getActivity());
            refreshRecentlyViewed();
        }
    };

    /**
     * Launches trending search queries.
     */
    OnClickListener trendingClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final TextView textView = (TextView) v;
            AppLog.debug("TrendingClick", "" + textView.getText().toString());
            // Debounce: the time is stored on every tap, even an ignored one, so taps at 5000,
            // 5500 and 6200 ms open results only for the first, since each later gap is under 1000
            // ms.
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                String title = textView.getText().toString();
                Bundle log_bund = new Bundle();
                log_bund.putString(AnalyticsTracker.trendingKeyword, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.search, log_bund);
                searchView.hideKeyboard(getContext());
                // Stores the keyword as a recent search with id 0 and type 3, the same type the
                // results bundle uses for a keyword search.
                Utils.getInstance().saveRecentSearch(title, 0, 3, getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("title", "" + title);
                bundle.putString("keyword", "" + title);
                bundle.putInt("itemtype", 3);
                bundle.putInt("containerId", R.id.container_search);
                bundle.putBoolean("isLogin", isLoggedIn);
                openSearchResult(bundle);
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }
    };

    /**
     * Opens a new fragment with specified data bundle.
     */
    private void openSearchResult(Bundle data) {
            Fragment searchResultFragment = SearchResultFragment.newInstance();
            searchResultFragment.setArguments(data);

        // Committing after state is saved would throw, so the transaction is skipped in that case
        // instead of being queued.
        if(getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container_search, searchResultFragment, "SearchResult");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    /**
     * Scans barcode image with device camera.
     */
    OnClickListener scanClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] permissions = new String[] {Manifest.permission.CAMERA};
            // Without camera permission it asks for it with request code 100 and does not open the
            // scanner; the user must tap again after granting.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 100);
            } else {
                Intent intent = new Intent(getContext(), ScanActivity.class);
                // Request code 111 is the value onActivityResult checks to recognise a scan
                // result.
                startActivityForResult(intent, 111);
            }
        }
    };


    /**
     * Reads given arguments bundle.
     *
     * @param aArguments
     */
    private void readArguments(Bundle aArguments) {
        // Reads the login flag from getArguments(), defaulting to false; newInstance always
        // supplies an arguments bundle, so this lookup has one to read.
        isLoggedIn = getArguments().getBoolean("isLogin", false);
    }

    /**
     * Shows popular trending brand search.
     */
    private void showBrandTrending(final TrendingData data) {
        // Shows at most 6 brands at first and swaps in a fresh toggle listener that captures this
        // response's data, so later responses replace the listener.
        brandTrendingAdapter.setData(data);
        brandTrendingAdapter.setMaxItems(6);
        brandTrendingAdapter.notifyDataSetChanged();
        seeMoreBrandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collapsed branch restores the limit of 6, and the expanded branch passes 0
                // to the adapter in its place, switching the button text to match.
                if(brandExpanded) {
                    seeMoreBrandButton.setText(getString(R.string.search_main_see_more));
                    brandExpanded = false;
                    brandTrendingAdapter.setData(data);
                    brandTrendingAdapter.setMaxItems(6);
                    brandTrendingAdapter.notifyDataSetChanged();

                } else {
                    seeMoreBrandButton.setText(getString(R.string.search_main_hide));
                    brandExpanded = true;
                    brandTrendingAdapter.setData(data);
                    brandTrendingAdapter.setMaxItems(0);
                    brandTrendingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Initializes views.
     *
     * @param aRootView Root view of this fragment.
     * @param aSavedInstanceState Saved instance.
     */
    private void initViews(View aRootView, Bundle aSavedInstanceState) {

        // Order matters here: views are found before use, and refreshRecentlyViewed runs before
        // recentViewAdapter exists, so on this first call it only sets the section's visibility.
        Utils.getInstance().logStep("SearchMainFragmentInitInstance");

        // Recently viewed
        recentViewRecycler = (RecyclerView) aRootView.findViewById(R.id.recycler_recently_view);
        // Brand trending
        brandTrendingRecycler = (RecyclerView) aRootView.findViewById(R.id.recycler_brand_trending_search);
        // New stores
        newStoreRecycler = (RecyclerView) aRootView.findViewById(R.id.recycler_new_store);
        recentViewContainer = (LinearLayout) aRootView.findViewById(R.id.linear_recent_view);
        // Clear recently viewed
        clearRecentViewButton = (TextView) aRootView.findViewById(R.id.tv_clear_recently_view);
        // Get recently viewed
        refreshRecentlyViewed();
        clearRecentViewButton.setOnClickListener(clearClickListener);

        //See more trending search
        seeMoreTrendingButton = (TextView) aRootView.findViewById(R.id.tv_see_more_trending_search);
        seeMoreBrandButton = (TextView) aRootView.findViewById(R.id.tv_see_more_trending_brand);
        seeMoreStoreButton = (TextView) aRootView.findViewById(R.id.tv_see_more_trending_merchant);

        // The recently viewed row scrolls horizontally, while brands and stores are laid out in
        // grids of 3 columns, so 6 items fill two rows.
        recentViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        brandLayoutManager = new GridLayoutManager(getContext(), 3);
        storeLayoutManager = new GridLayoutManager(getContext(), 3);

        recentViewRecycler.setLayoutManager(recentViewLayoutManager);
        brandTrendingRecycler.setLayoutManager(brandLayoutManager);
        newStoreRecycler.setLayoutManager(storeLayoutManager);

        //Recently view
        recentViewAdapter = new AdapterRecentlyView(getActivity(), getFragmentManager());
        brandTrendingAdapter = new AdapterBrandTrending(getContext(), getActivity(), getFragmentManager(), R.id.container_search, isLoggedIn);
        storeTrendingAdapter = new AdapterMerchantTrending(getContext(), getFragmentManager(), getActivity(), R.id.container_search);

        recentViewRecycler.setAdapter(recentViewAdapter);
        brandTrendingRecycler.setAdapter(brandTrendingAdapter);
        newStoreRecycler.setAdapter(storeTrendingAdapter);

        // The two grids sit inside the page's own scrolling, so their nested scrolling is turned
        // off and the page scrolls as a whole.
        brandTrendingRecycler.setNestedScrollingEnabled(false);
        newStoreRecycler.setNestedScrollingEnabled(false);

        final CardView cardSearch = (CardView) aRootView.findViewById(R.id.card_search);

        searchListView = aRootView.findViewById(R.id.listSearch);
        searchListView.setExpanded(true);
        scanButton = aRootView.findViewById(R.id.btn_scan_search);
        scanButton.setOnClickListener(scanClickListener);
        // The trending request is started before searchView and searchAdapter are assigned; its
        // callback arrives later on the main thread, by which time initViews has finished.
        loadTrendingKeywords(aRootView);
        searchImage = aRootView.findViewById(R.id.search_image_search);
        searchView = aRootView.findViewById(R.id.editSearch);
        searchView.setCloseButtonVisible(false);
        searchAdapter = new SearchResultAdapter(getContext(), getActivity());
        searchListView.setAdapter(searchAdapter);
        // The watcher is attached after searchAdapter is created, since its empty-text branch
        // calls straight into the adapter.
        searchView.addTextWatcher(searchTextWatcher);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean editor = false;
                // Only the keyboard search action is handled and returns true to consume it; other
                // actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is saved as a recent search before the empty check, so an empty
                    // query is also passed to saveRecentSearch, while only non-empty text opens
                    // results.
                    Utils.getInstance().saveRecentSearch(searchView.getText(), 0, 3, getActivity());
                    if(!searchView.getText().equals("")) {
                        searchView.hideKeyboard(getContext());
                        Bundle log_bund = new Bundle();
                        log_bund.putString(AnalyticsTracker.product, "1");
                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.search, log_bund);
                        Bundle data = new Bundle();
                        data.putString("title", searchView.getText());
                        data.putString("keyword", searchView.getText());
                        data.putInt("itemtype", 3);
                        data.putBoolean("isLogin", isLoggedIn);
                        data.putInt("containerId", R.id.container_search);
                        openSearchResult(data);
                    }

                    editor = true;
                }
                return editor;
            }
        });

        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping into empty text switches the icon to a back arrow and records that id in
                // the tag, which is what lets showSearchHistory run.
                if(TextUtils.isEmpty(searchView.getText())) {
                    searchImage.setImageResource(R.drawable.ic_arrow_back_black);
                    searchImage.setTag(R.drawable.ic_arrow_back_black);
                    searchImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLog.debug("backClick", "back");
                            // The back arrow hides the keyboard, hands the icon to
                            // hideKeyboardAndResetIcon and empties the list.
                            searchView.hideKeyboardAndResetIcon(getContext(), searchImage);
                            if(searchAdapter != null) {
                                searchAdapter.setItems(null);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    showSearchHistory();
                }
            }
        });

        // Only when attached, shows a new empty Dialog and dismisses it from a Handler on the
        // current thread after a 1 ms delay.
        if(getActivity() != null && getContext() != null) {
            final Dialog dialog = new Dialog(getContext());
            dialog.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dialog.dismiss();
                }
            }, 1L);
        }

    }

    /**
     * Loads popular merchants list from trending search.
     *
     * @param data Data to load from.
     */
    private void showStoreTrending(final TrendingData data) {
        // Same pattern as showBrandTrending for stores: a first limit of 6, and a toggle that
        // passes 0 when expanded and 6 when collapsed.
        storeTrendingAdapter.setData(data);
        storeTrendingAdapter.setMaxItems(6);
        storeTrendingAdapter.notifyDataSetChanged();
        seeMoreStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storeExpanded) {
                    seeMoreStoreButton.setText(getString(R.string.search_main_see_more));
                    storeExpanded = false;
                    storeTrendingAdapter.setData(data);
                    storeTrendingAdapter.setMaxItems(6);
                    storeTrendingAdapter.notifyDataSetChanged();

                } else {
                    seeMoreStoreButton.setText(getString(R.string.search_main_hide));
                    storeExpanded = true;
                    storeTrendingAdapter.setData(data);
                    storeTrendingAdapter.setMaxItems(0);
                    storeTrendingAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the search history.
     */
    private void showSearchHistory() {
        // History shows only in the back-arrow state; the tag holds an Integer drawable id, so the
        // cast works once it is set.
        if(searchImage.getTag() != null && (int) searchImage.getTag() == R.drawable.ic_arrow_back_black) {
            ArrayList<FilterOption> options = new ArrayList<>();
            options.addAll(Utils.getInstance().getRecentSearches(getActivity()));
            if(searchAdapter != null) {

                // Reverses the order returned by getRecentSearches and caps the list at 5 rows, so
                // the last 5 in stored order appear, the last stored one first.
                Collections.reverse(options);
                searchAdapter.setItems(options);
                searchAdapter.setMaxCount(5);
                searchAdapter.notifyDataSetChanged();
                // The click listener must get this same list object, because it indexes it with
                // the tapped position.
                setSuggestionClickListener(options);
            }
        }
    }

    /**
     * Shows search suggestions based on search query.
     *
     * @param filter Search filters generated from query.
     */
    private void showSearchSuggestions(SearchFilters filter) {
        // Builds one flat list where each section is a heading row, built with type 1, followed by
        // its options; the numbers 3, 6, 4 and 5 are the view types the click handler later
        // branches on.
        if(getContext() != null) {
            ArrayList<FilterOption> sugs = new ArrayList<>();
            // A null body leaves the list unchanged, as does a fragment that is no longer visible
            // when the response arrives.
            if(filter != null) {
                //Official Brand
                if(filter.getOfficialBrands() != null) {
                    sugs.add(new FilterOption(getString(R.string.search_main_official_brand), 1, 0));
                    sugs.addAll(new FilterOption().createFromOfficialBrands(filter.getOfficialBrands()));
                }
                //Products
                if(filter.getKeywords() != null) {
                    sugs.add(new FilterOption(getString(R.string.search_main_product), 1, 0));
                    sugs.addAll(new FilterOption().createOptions(Arrays.asList(filter.getKeywords()), 3, 0));
                }
                //Category
                if(filter.getCategories() != null) {
                    sugs.add(new FilterOption(getString(R.string.search_main_category), 1, 0));
                    sugs.addAll(new FilterOption().createOptions(Arrays.asList(filter.getCategories()), 6, 0));
                }
                // Merchant
                if(filter.getMerchants() != null) {
                    sugs.add(new FilterOption(getString(R.string.search_main_merchant), 1, 0));
                    ArrayList<String> merchants = new ArrayList<>();
                    ArrayList<Integer> counts = new ArrayList<>();
                    // Names and counts are kept in two parallel lists with matching indexes; the
                    // count taken here becomes the option's count, which the click handler uses as
                    // the merchant id.
                    for(int i = 0; i < filter.getMerchants().length; i++) {
                        merchants.add(filter.getMerchants()[i].getName());
                        counts.add(filter.getMerchants()[i].getCount());
                    }
                    sugs.addAll(new FilterOption().createOptionsWithCounts(merchants, 4, counts));
                }
                // Brand
                if(filter.getBrands() != null) {
                    sugs.add(new FilterOption(getString(R.string.search_main_brand), 1, 0));
                    sugs.addAll(new FilterOption().createOptions(Arrays.asList(filter.getBrands()), 5, 0));
                }

                // The adapter is updated only while the fragment is visible, so a late response
                // after leaving the screen does not overwrite the list.
                if(isVisible()) {
                    searchAdapter.setFilter(filter);
                    searchAdapter.setItems(sugs);
                    // Suggestions pass 0 as the max count where history passes 5, and the current
                    // text is handed over with the rows.
                    searchAdapter.setMaxCount(0);
                    searchAdapter.setSearchText(searchView.getText());
                    searchAdapter.notifyDataSetChanged();
                    setSuggestionClickListener(sugs);
                }

            }
        }

    }


    /**
     * Loads trending keywords.
     *
     * @param aRootView View of this fragment.
     */
    private void loadTrendingKeywords(View aRootView) {
        // Keeps the container for showTrendingKeywords to fill when the keyword request returns.
        trendingContainer = (LinearLayout) aRootView.findViewById(R.id.linear_trending_search);
        ApiClient.createDefault().getApiService().getKeywords("topKeyword").enqueue(trendingCallback);
    }

    /**
     * Shows trending keywords.
     *
     * @param aData Data to be shown.
     */
    private void showTrendingKeywords(final TrendingData aData) {
        if(getContext() != null) {
            // A new tag view is built on each response and the container is emptied before adding
            // it, so it only ever holds one tag view.
            trendingTagView = new TrendingTagsView(getContext());
            trendingTagView.setBackground(R.drawable.background_round_blue_white);
            trendingTagView.setColorText(R.color.blue_trending_text);
            trendingTagView.setTextViewOnClickListener(trendingClickListener);
            trendingKeywords = new ArrayList<>();
            trendingKeywords.addAll(Arrays.asList(aData.getKeywords()));
            // Starts with 3 rows of tags; the toggle refills the same view with 0 rows when
            // expanded and back to 3 when collapsed, then re-adds it to the container.
            trendingTagView.setShowRow(3);
            trendingTagView.populateRows(getActivity(), trendingKeywords);
            trendingContainer.removeAllViews();
            trendingContainer.addView(trendingTagView);
            seeMoreTrendingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.debug("TrendingList", "L:" + trendingKeywords.size());
                    if (trendingExpanded) {
                        seeMoreTrendingButton.setText(getString(R.string.search_main_see_more));
                        trendingExpanded = false;
                        trendingTagView.setShowRow(3);
                        trendingTagView.populateRows(getActivity(), trendingKeywords);
                        trendingContainer.removeAllViews();
                        trendingContainer.addView(trendingTagView);
                    } else {
                        seeMoreTrendingButton.setText(getString(R.string.search_main_hide));
                        trendingExpanded = true;
                        trendingTagView.setShowRow(0);
                        trendingTagView.populateRows(getActivity(), trendingKeywords);
                        trendingContainer.removeAllViews();
                        trendingContainer.addView(trendingTagView);
                    }
                }
            });
        }
    }


    /**
     * Always sets an empty arguments bundle so readArguments finds one; callers add "isLogin" to
     * it to mark a logged-in user.
     */
    public static SearchMainFragment newInstance() {
        SearchMainFragment fragment = new SearchMainFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scanner's request code 111 with RESULT_OK; the scanned text arrives in
        // the "query" extra and is used as both title and keyword.
        if (requestCode == 111) {
            if(resultCode == Activity.RESULT_OK) {
                String code = data.getStringExtra("query");
                AppLog.debug("resultScan", "result:" + code);
                Bundle bundle = new Bundle();
                bundle.putString("title", code);
                bundle.putString("keyword", code);
                bundle.putInt("itemtype", 3);
                bundle.putInt("containerId", R.id.container_search);
                bundle.putBoolean("isLogin", isLoggedIn);
                // Clears the activity's filter drawer, its dao and its filters, before opening
                // results for the scanned code.
                FilterDrawerView filterDrawerView = getActivity().findViewById(R.id.filterDrawerView);
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();
                Fragment searchResultFragment = SearchResultFragment.newInstance();
                searchResultFragment.setArguments(bundle);

                // Same guarded add as openSearchResult, with the filter reset done before it.
                if(getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container_search, searchResultFragment, "SearchResult");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Sets on click listeners to suggestions view.
     *
     * @param options Options to which listeners to be set.
     */
    private void setSuggestionClickListener(final ArrayList<FilterOption> options) {
        // Replaces any earlier item listener, so a tap always resolves positions against the most
        // recently shown list.
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle log_bund = new Bundle();
                AppLog.debug("posType", "" + searchListView.getAdapter().getItemViewType(position));
                AppLog.debug("Product", "" + options.get(position));
                Bundle data = new Bundle();
                String str = options.get(position).getLabel();
                // The row's view type picks what is saved and what opens: 6 category, 5 brand, 4
                // store, 3 product, 2 official brand, 0 a recent entry; id is the option's count
                // value.
                int type = searchListView.getAdapter().getItemViewType(position);
                int id = options.get(position).getCount();
                if (searchListView.getAdapter().getItemViewType(position) == 6) {
                    // Category, brand and store picks are saved as "<prefix> - <name>" with their
                    // type, so a later tap on that history entry can recover both name and type.
                    Utils.getInstance().saveRecentSearch(getString(R.string.category_for_search) + " - " + options.get(position).getLabel(), id, 6, getActivity());
                    log_bund.putString(AnalyticsTracker.category, "1");
                } else if (searchListView.getAdapter().getItemViewType(position) == 5) {
                    Utils.getInstance().saveRecentSearch(getString(R.string.brand_for_search) + " - " + options.get(position).getLabel(), id, 5, getActivity());
                    log_bund.putString(AnalyticsTracker.brand, "1");
                } else if (searchListView.getAdapter().getItemViewType(position) == 4) {
                    Utils.getInstance().saveRecentSearch(getString(R.string.store_for_search) + " - " + options.get(position).getLabel(), id, 4, getActivity());
                    log_bund.putString(AnalyticsTracker.merchant, "1");
                } else if (searchListView.getAdapter().getItemViewType(position) == 3) {
                    Utils.getInstance().saveRecentSearch(options.get(position).getLabel(), id, 3, getActivity());
                    log_bund.putString(AnalyticsTracker.product, "1");
                }else if (searchListView.getAdapter().getItemViewType(position) == 0) {
                    // A recent entry is read back from its label: the prefix picks the type, and
                    // the part after it becomes the name to search.
                    AppLog.debug("SearchListType", "SearchList" + searchAdapter.getItems().get(position).getRank());
                    // Recent entries are stored as "<prefix> - <name>"; strip the prefix back off
                    if(str.startsWith(getString(R.string.category_for_search))) {
                        // Splitting on "-" drops the prefix and joins the rest with " - ";
                        // "<prefix> - Foo - Bar" gives "Foo" then "Foo - Bar", and a hyphen inside
                        // a name is also split, so "<prefix> - X-Ray" comes back as "X - Ray".
                        String[] arr = str.split("-");
                        if(arr.length > 1) {
                            for(int i = 1; i < arr.length; i++) {
                                if(i > 1) {
                                    str += " - ";
                                    str += arr[i].trim();
                                } else {
                                    str = arr[i].trim();
                                }
                            }
                        }
                        type = 6;
                    } else if(str.startsWith(getString(R.string.brand_for_search))) {
                        String[] arr = str.split("-");
                        if(arr.length > 1) {
                            for(int i = 1; i < arr.length; i++) {
                                if(i > 1) {
                                    str += " - ";
                                    str += arr[i].trim();
                                } else {
                                    str = arr[i].trim();
                                }
                            }
                        }
                        // Official brands and plain brands share the brand prefix, so the entry's
                        // rank tells them apart: rank 2 reopens as type 2 and any other rank as 5.
                        type = searchAdapter.getItems().get(position).getRank() == 2 ? 2 : 5;
                    } else if(str.startsWith(getString(R.string.store_for_search))) {
                        String[] arr = str.split("-");
                        if(arr.length > 1) {
                            for(int i = 1; i < arr.length; i++) {
                                if(i > 1) {
                                    str += " - ";
                                    str += arr[i].trim();
                                } else {
                                    str = arr[i].trim();
                                }
                            }
                        }
                        type = 4;
                    } else {
                        // In this branch type is still 0 from the view type, so an entry with no
                        // known prefix opens as a keyword search, type 3.
                        if(type == 2) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                    }
                    log_bund.putString(AnalyticsTracker.recent, "1");
                } else if(searchListView.getAdapter().getItemViewType(position) == 2) {
                    // An official brand is saved under the brand prefix but with type 2, which the
                    // rank check above reads back.
                    Utils.getInstance().saveRecentSearch(getString(R.string.brand_for_search) + " - " + options.get(position).getLabel(), id, 2, getActivity());
                    log_bund.putString(AnalyticsTracker.officialBrand, "1");
                }

                // A view type not matched above saves nothing and sets no analytics flag, and its
                // own type goes into the bundle.
                searchView.hideKeyboard(getContext());
                data.putString("title", str);
                data.putInt("itemtype", type);
                data.putInt("containerId", R.id.container_search);
                data.putBoolean("isLogin", isLoggedIn);
                // Merchant rows open MerchantFragment with the id and the container. The title and type
                // bundle built above is not used on this path.
                if (type == 4) {
                    AppLog.debug("MerchantId", "" + id);
                    Fragment searchResultFragment = MerchantFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(MerchantFragment.MERCHANT_ID_KEY, id);
                    bundle.putInt("containerId", R.id.container_search);
                    searchResultFragment.setArguments(bundle);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container_search, searchResultFragment, "Merchant");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // Each type puts the name under its own key: "brand" for 5 and 2,
                    // "sub_category_name" for 6, "keyword" for 3.
                    if (type == 5) {
                        data.putString("brand", str);
                    } else if (type == 6) {
                        data.putString("sub_category_name", str);
                    } else if (type == 3) {
                        data.putString("keyword", str);
                    } else if(type == 2) {
                        data.putString("brand", str);
                    }

                    openSearchResult(data);
                }
                // The analytics event is sent after navigation, carrying whichever flag the type
                // branch set.
                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.search, log_bund);
            }
        });
    }

    /**
     * Public so it can be called again from outside; an empty list hides the whole section, and
     * the adapter is only updated once it has been created.
     */
    public void refreshRecentlyViewed() {
        List<ProductDao> list = Utils.getInstance().getRecentlyViewedProducts(getActivity());
        if (list.size() == 0) {
            recentViewContainer.setVisibility(View.GONE);
        } else {
            recentViewContainer.setVisibility(View.VISIBLE);
            if (recentViewAdapter != null) {
                recentViewAdapter.setData(list);
                recentViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Arguments are read first, so isLoggedIn is set before onCreateView builds the adapters that
     * receive it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Actually where the layout is inflated and connected with the needed resource
     */
    @Override
    public View onCreateView(LayoutInflater aInflater,
                             ViewGroup aContainer,
                             Bundle aSavedInstanceState) {
        // The layout is inflated without attaching to the container, and initViews must run before
        // the view is returned, because every listener depends on the fields it sets.
        View rootView = aInflater.inflate(R.layout.fragment_search_main, aContainer, false);
        // Init needed views
        initViews(rootView, aSavedInstanceState);
        return rootView;
    }

    private void restoreState(@NonNull Bundle aSavedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
