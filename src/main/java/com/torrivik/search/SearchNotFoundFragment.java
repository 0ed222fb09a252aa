/*
 * Shows a "no results" screen for a search keyword and offers two ways to search again. The
 * arguments supply the keyword shown in the message and the container id where results go.
 * Creating the view starts a request for top keywords, and a successful reply fills a tag view.
 * Tapping a tag, or pressing search in the text field, builds an argument bundle, logs an
 * analytics event and calls openSearchResult. That method pops the back stack and adds
 * SearchResultFragment to the container.
 */
package com.torrivik.search;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.brand.TrendingData;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.TrendingTagsView;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNotFoundFragment extends Fragment {
    private LinearLayout keywordContainer;
    private TextView notFoundText;
    private EditText searchEditText;
    private String keyword;
    private int containerId;
    private TrendingTagsView trendingView;
    private ArrayList<String> trendingKeywords;
    /**
     * This is the time of the last trending-tag tap in elapsedRealtime milliseconds. Starting at 0
     * lets the first tap through, since device uptime is in practice well past one second.
     */
    private long lastClickTime = 0;

    public SearchNotFoundFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new instance of SearchNotFoundFragment.
     *
     * @return A new instance of fragment SearchNotFoundFragment.
     */
    public static SearchNotFoundFragment newInstance() {
        SearchNotFoundFragment fragment = new SearchNotFoundFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every creation, including recreation, because the framework
        // restores them. restoreState is then called only when there is saved state, and it does
        // nothing with it.
        readArguments(savedInstanceState);

        if (savedInstanceState != null)
            restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_search_not_found, container, false);

        initViews(mView, savedInstanceState);

        return mView;
    }

    private void restoreState(Bundle savedInstanceState) {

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

    private void readArguments(Bundle savedInstanceState) {
        // Without arguments, keyword stays null and containerId stays 0. getInt also yields 0 for
        // an absent key, and that value is passed straight to the transaction in openSearchResult.
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            containerId = getArguments().getInt("containerId");
        }
    }

    private void initViews(View mView, Bundle savedInstanceState) {
        Utils.getInstance().logStep("SearchNotFoundFragmentInitInstance");
        keywordContainer = (LinearLayout) mView.findViewById(R.id.linear_top_keyword_search_not_found);
        notFoundText = (TextView) mView.findViewById(R.id.tv_result_search_not_found);
        searchEditText = (EditText) mView.findViewById(R.id.edit_search_in_search_not_found);
        // The message wraps the quoted keyword between two string resources. For example, the
        // keyword shoes gives the search_result text, then "shoes" in quotes, a line break and the
        // try-again text.
        notFoundText.setText(getString(R.string.search_result) + " \"" + keyword + "\" \n" + getString(R.string.search_not_match_try_again));

        // This starts an asynchronous fetch on every view creation, and trendingCallback handles
        // the reply, possibly after the view is gone.
        ApiClient.createDefault().getApiService().getKeywords("topKeyword").enqueue(trendingCallback);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty input is ignored, but whitespace-only input is not, because the check
                    // compares the untrimmed text.
                    if (!searchEditText.getText().toString().equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(AnalyticsTracker.product, "1");
                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.search, bundle);
                        Bundle searchResultArguments = new Bundle();
                        searchResultArguments.putString("title", searchEditText.getText().toString());
                        searchResultArguments.putString("keyword", searchEditText.getText().toString());
                        searchResultArguments.putInt("itemtype", 3);
                        searchResultArguments.putBoolean("isLogin", true);
                        searchResultArguments.putInt("containerId", containerId);
                        openSearchResult(searchResultArguments);
                    }


                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after navigation is queued.
                return false;
            }
        });
    }

    Callback<TrendingData> trendingCallback = new Callback<TrendingData>() {
        @Override
        public void onResponse(Call<TrendingData> call, Response<TrendingData> response) {
            AppLog.debug("LoadTrending", "Load");
            // Only 2xx responses with a body and a non-null keyword array reach showTrending.
            // Other successful replies are dropped silently, and non-2xx replies log the HTTP
            // message.
            if (response.isSuccessful()) {
                TrendingData trendingData = response.body();
                if (trendingData != null)
                    if (trendingData.getKeywords() != null) {
                        showTrending(trendingData);
                    }

            } else {
                AppLog.error("Error", "" + response.message());
            }
        }

        @Override
        public void onFailure(Call<TrendingData> call, Throwable t) {
            // Network or parsing failures are only logged, and the container keeps whatever it
            // showed before.
            AppLog.error("Failure", "" + t.getMessage());
        }
    };

    private void showTrending(TrendingData trendingData) {
        // This guards against the reply arriving after the fragment is detached, when getContext
        // returns null.
        if (getContext() != null) {
            trendingView = new TrendingTagsView(getContext());
            trendingView.setBackground(R.drawable.background_round_grey_white);
            trendingView.setColorText(R.color.grey_trending_text);
            trendingView.setTextViewOnClickListener(trendingClickListener);
            trendingKeywords = new ArrayList<>();
            // A fresh list is built on each call, so a later response replaces the tags instead of
            // extending them.
            trendingKeywords.addAll(Arrays.asList(trendingData.getKeywords()));
            trendingView.setShowRow(3);
            trendingView.populateRows(getActivity(), trendingKeywords);
            // Clearing first keeps a single tag view in the container even if the callback fires
            // more than once.
            keywordContainer.removeAllViews();
            keywordContainer.addView(trendingView);
        }
    }

    View.OnClickListener trendingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast assumes every tag passed through setTextViewOnClickListener is a TextView.
            TextView trendingText = (TextView) v;
            AppLog.debug("TrendingClick", trendingText.getText().toString());
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                String keywordChecked = trendingText.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticsTracker.trendingKeyword, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.search, bundle);
                // Only the tag path records a recent search; the editor path does not.
                Utils.getInstance().saveRecentSearch(keywordChecked, 0, 3, getActivity());
                Bundle searchResultArguments = new Bundle();
                searchResultArguments.putString("title", keywordChecked);
                searchResultArguments.putString("keyword", keywordChecked);
                searchResultArguments.putInt("itemtype", 3);
                // These arguments name R.id.container_search as the results fragment's container,
                // while the transaction below uses this fragment's containerId field.
                searchResultArguments.putInt("containerId", R.id.container_search);
                searchResultArguments.putBoolean("isLogin", true);
                openSearchResult(searchResultArguments);
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }
    };

    private void openSearchResult(Bundle searchResultArguments) {
        Fragment fragment = SearchResultFragment.newInstance();
        fragment.setArguments(searchResultArguments);
        // When the fragment is detached, getFragmentManager returns null and nothing happens
        // beyond the analytics event already logged.
        if (getFragmentManager() != null) {
            // popBackStack and the commit are both queued and run in order, so the top back-stack
            // entry is removed before the results fragment is added. addToBackStack then lets back
            // return from the results to the entry beneath.
            getFragmentManager().popBackStack();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(containerId, fragment, "SearchResult");
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }
}
