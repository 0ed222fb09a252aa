/*
 * Shows a paged list of community news for one tab and fetches further pages as the user scrolls
 * to the end. setupViews builds the toolbar, list and adapter, then calls loadNews for page 1. The
 * scroll listener raises page, sets loadingMore and calls loadNews again. In each successful
 * response, loadingMore decides whether the body replaces the adapter's data or has its items
 * appended to the kept newsResponse list. page, loadingMore, newsResponse and loadSeq are shared
 * by the scroll listener, the request callbacks and refresh.
 */
package com.torrivik.community;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.community.adapter.CommunityNewsAdapter;
import com.torrivik.k.community.CommunityNewsListResponse;
import com.torrivik.api.ApiClient;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityNewsFragment extends Fragment {

    /**
     * Read from the arguments (0 when absent) and handed to the adapter.
     */
    private int containerId;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommunityNewsAdapter adapter;
    /**
     * Page numbers start at 1; each load-more request asks for the next one.
     */
    private int page = 1;
    /**
     * Number of items asked for in every request; the same value is sent for each page.
     */
    private int pageSize = 20;
    /**
     * True from the moment the scroll listener asks for the next page until that request's
     * response or failure is handled. It blocks further load-more requests and tells onResponse to
     * append rather than replace.
     */
    private boolean loadingMore = false;
    /**
     * Holds the first page's body; later pages are appended into its data list, and comparing that
     * list's size with getTotalNews decides whether more pages exist.
     */
    private CommunityNewsListResponse newsResponse;
    /**
     * Parsed with Integer.parseInt on every request, so it must hold a decimal number; with an
     * arguments bundle present but no key it defaults to "0".
     */
    private String tabId;
    /**
     * Incremented on every request; responses from older requests are ignored.
     */
    private int loadSeq = 0;

    /**
     * Reads getArguments() rather than the passed bundle, so the values survive recreation only
     * through the fragment's own arguments.
     */
    private void readArguments(Bundle args) {
        if (getArguments() != null) {
            containerId = getArguments().getInt("containerId", 0);
            tabId = getArguments().getString("tabId","0");
        }
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("CommunityNewFragmentInitInstance");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_community_news);
        setupToolbar();
        recyclerView = view.findViewById(R.id.recycler_community_news);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommunityNewsAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        recyclerView.setAdapter(adapter);
        // Reset before the first request so a recreated view starts again from page 1 and the
        // first response replaces the list instead of being appended.
        page = 1;
        loadingMore = false;
        loadNews();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled", "ScrollDy:" + dy);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The end test adds the first visible position to the number of attached child
                // views. For example, with first visible 15, 5 children and 20 items, 15 + 5 = 20
                // >= 20, so the end counts as reached.
                int lastCompleteItem = manager.findFirstVisibleItemPosition();
                int itemCount = recyclerView.getChildCount();
                int allItemCount = manager.getItemCount();
                AppLog.debug("Scrolled", "Pos:" + manager.findLastVisibleItemPosition());
                // Load the next page once the end of the list is reached and more news remain
                if ((lastCompleteItem + itemCount) >= allItemCount) {
                    if (newsResponse != null && newsResponse.getCommunityNewsData() != null) {
                        // More pages remain while fewer items are held than the total; e.g. 40
                        // held of 45 with page 2 loaded asks for page 3.
                        if (newsResponse.getCommunityNewsData().size() < newsResponse.getTotalNews()) {
                            // onScrolled fires many times during one fling; without this check
                            // each call would raise page again and send another request.
                            if (!loadingMore) {
                                loadingMore = true;
                                page++;
                                AppLog.debug("Scrolled", "LoadmorePage:" + page);
                                loadNews();
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadNews() {
        // The sequence number is raised before the request is built, so each callback can tell
        // whether a newer loadNews call has been made since.
        final int seq = ++loadSeq;
        // Asks for the action "getCommunityNews" with the numeric tab id, the current page and
        // pageSize.
        ApiClient.createDefault().getApiService().getCommunityDetail("getCommunityNews", Integer.parseInt(tabId), page, pageSize).enqueue(new Callback<CommunityNewsListResponse>() {
            @Override
            public void onResponse(Call<CommunityNewsListResponse> call, Response<CommunityNewsListResponse> response) {
                if (seq != loadSeq) {
                    return;
                }
                // Only a successful HTTP response reaches here; on an error or failure a pending
                // load-more is rolled back so it can be retried.
                if (response.isSuccessful()) {
                    // A first-page or refresh response replaces newsResponse even when the body is
                    // null; the adapter is updated only when a data list is present.
                    if (!loadingMore) {
                        newsResponse = response.body();
                        if (newsResponse != null) {
                            if (newsResponse.getCommunityNewsData()!= null) {
                                adapter.setNewsData(newsResponse);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // The flag is cleared here, and also after an error or failure so that
                        // later pages can still be requested.
                        loadingMore = false;
                        // This local shadows the field; its items are appended to the field's
                        // list, so a next page is kept only when a first page with data has
                        // already been stored.
                        CommunityNewsListResponse newsResponse = response.body();
                        if (newsResponse != null) {
                            if (newsResponse.getCommunityNewsData() != null
                                    && CommunityNewsFragment.this.newsResponse != null && CommunityNewsFragment.this.newsResponse.getCommunityNewsData() != null) {
                                CommunityNewsFragment.this.newsResponse.getCommunityNewsData().addAll(newsResponse.getCommunityNewsData());
                                adapter.setNewsData(CommunityNewsFragment.this.newsResponse);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    AppLog.error("CommunityNewsError", "" + response.message());
                    if (loadingMore) {
                        loadingMore = false;
                        // For example, a failed request for page 3 puts page back to 2, so the
                        // next scroll to the end asks for page 3 again.
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<CommunityNewsListResponse> call, Throwable t) {
                if (seq != loadSeq) {
                    return;
                }
                AppLog.error("CommunityNewsFailure", "" + t.getMessage());
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                }
            }
        });
    }

    /**
     * Arguments start as an empty bundle, so containerId is 0 and tabId "0" unless those keys are
     * put into it before onCreate runs.
     */
    public static CommunityNewsFragment newInstance() {
        CommunityNewsFragment f = new CommunityNewsFragment();
        f.setArguments(new Bundle());
        return f;
    }

    private void setupToolbar() {
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.community_news));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so containerId and tabId are set before onCreateView hands
        // containerId to the adapter and loadNews sends tabId.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_news, container, false);
        setupViews(view, savedInstanceState);
        return view;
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

    /**
     * Reloads from the first page and replaces the list. A pending load-more response is ignored.
     */
    public void refresh(){
        page = 1;
        loadingMore = false;
        loadNews();
    }
}
