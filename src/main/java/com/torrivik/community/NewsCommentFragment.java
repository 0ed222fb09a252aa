/*
 * Loads a news item's comments into a list page by page, shows their total and posts new ones.
 * onCreate reads the ids, and onCreateView then builds the toolbar, list and input, sends the
 * first request and attaches the send and scroll listeners. loadComments serves every load: with
 * loadingMore false it replaces commentList, and with it true it appends the response to
 * commentList. A successful post resets page to 1 and reloads, so the list is rebuilt from the
 * first page.
 */
package com.torrivik.community;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.community.adapter.CommunityCommentNewsAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.k.community.CommentResponse;
import com.torrivik.k.community.NewsCommentPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;

import retrofit2.Response;

/**
 * Shows one news item'Response comments with paging and lets the user post a new comment. The news id and
 * the container for further screens come from the arguments; without them both stay 0.
 */
public class NewsCommentFragment extends Fragment {

    private EditText commentInput;
    private ImageButton sendButton;
    // Widgets
    private RecyclerView recyclerView;
    private TextView commentCountView;
    private Toolbar toolbar;

    /**
     * Sent unchanged with every new comment as the type argument of updateCommunityNews.
     */
    private int commentType = 2;
    // Adapters
    private CommunityCommentNewsAdapter adapter;

    // Managers
    private LinearLayoutManager layoutManager;
    /**
     * Holds the first page plus every appended page; its total count decides whether paging
     * continues.
     */
    private NewsCommentPage commentList;
    /**
     * Identifies the news item in both the comment list request and the add request.
     */
    private int newsId;
    private int containerId;

    // Paging
    private int page = 1; // paging
    /**
     * 20 comments per request, with page numbers starting at 1.
     */
    private int pageSize = 20;
    /**
     * True from a scroll-triggered request until its response or failure; it blocks a second
     * append and makes loadComments append instead of replace.
     */
    private boolean loadingMore = false;

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            newsId = getArguments().getInt("newsId");
            containerId = getArguments().getInt("containerId");
        }
    }

    private void initViews(View rootView, final Bundle savedInstanceState) {
        Utils.getInstance().logStep("CommunityCommentNewListFragmentInitInstance");

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_community_comment_news_list);
        setupToolbar();

        commentCountView = rootView.findViewById(R.id.tv_comment_count_community_new_list);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_community_comment_news_list);
        commentInput = (EditText) rootView.findViewById(R.id.edit_community_comment_news_list);
        sendButton = (ImageButton) rootView.findViewById(R.id.ib_send_community_comment_news_list);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets containerId, so readArguments in onCreate must run first.
        adapter = new CommunityCommentNewsAdapter(getActivity(), getFragmentManager(), containerId);
        recyclerView.setAdapter(adapter);

        if (getContext() != null) {
            // The divider is added only while a Context is available.
            ListDividerDecoration div = new ListDividerDecoration(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.divider_grey_e5e5e5_1dp));
            recyclerView.addItemDecoration(div);
        }

        // First request: page 1 with loadingMore false, so the response becomes commentList.
        loadComments();

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = commentInput.getText().toString();
                // TextUtils.isEmpty only rejects zero-length text, so a comment made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(comment)) {
                    commentInput.setError(getString(R.string.please_write_your_comment));
                    commentInput.requestFocus();
                } else {

                    // Sends the text with the action "addComment", the news id and commentType.
                    retrofit2.Call<CommentResponse> call = ApiClient.createDefault().getApiService()
                            .updateCommunityNews("addComment", newsId, commentType, comment);
                    call.enqueue(new retrofit2.Callback<CommentResponse>() {
                        @Override
                        public void onResponse(retrofit2.Call<CommentResponse> call, Response<CommentResponse> response) {
                            if (response.isSuccessful()) {
                                CommentResponse resbody = response.body();
                                if (resbody != null) {

                                    // Only a status of exactly "success" counts; any other status
                                    // shows the failure message and keeps the typed text.
                                    if (resbody.getStatus().equals("success")) {

                                        // getContext() is null once the fragment is detached, so
                                        // each toast is guarded.
                                        if (getContext() != null)
                                            Toast.makeText(getContext(), getString(R.string.comment_submited), Toast.LENGTH_SHORT).show();

                                        // Resetting page and loadingMore makes the next load
                                        // replace the list with page 1, dropping any appended
                                        // pages.
                                        page = 1;

                                        loadingMore = false;
                                        commentInput.setText("");
                                        AppLog.debug("CheckLoadComment", "yeah");
                                        loadComments();

                                    } else {

                                        if (getContext() != null)
                                            Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // The HTTP status code is logged, and the user sees a failure
                                // message for a rejected call or a network failure.
                                AppLog.error("AddCommentNewsResponseDaoError", "" + response.message());
                                if (getContext() != null)
                                    Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<CommentResponse> call, Throwable t) {
                            AppLog.error("AddCommentNewsResponseDaoFailure", "" + t.getMessage());
                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Custom Paging
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled", "ScrollDy:" + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                AppLog.debug("Scrolled", "Pos:" + layoutManager.findLastVisibleItemPosition());
                // True when the end of the list is on screen, e.g. first visible item 12, 8
                // children and 20 items gives 20 >= 20.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // Example: with a total of 45, 20 loaded asks for page 2, 40 loaded asks for
                    // page 3, and at 45 the size check stops paging.
                    if (commentList != null && commentList.getNewsCommentList() != null && commentList.getNewsCommentList().size() < commentList.getTotalNewsCommentList() && !loadingMore) {
                        loadingMore = true;
                        // page is raised before the request so loadComments asks for the next
                        // page; a failed request lowers it again.
                        page++;
                        AppLog.debug("Scrolled", "LoadmorePage:" + page);
                        loadComments();
                    }
                }
            }
        });

    }

    private void loadComments() {

        AppLog.debug("CheckLoadComment", "Load");

        // page and pageSize are read when the call is built, so callers set them before calling.
        retrofit2.Call<NewsCommentPage> call = ApiClient.createDefault().getApiService().getCommunityNews("getNewsComment", newsId, page, pageSize);

        AppLog.debug("CheckLoadComment", "NewsId:" + newsId + " Page:" + page + " limit:" + pageSize);

        call.enqueue(new retrofit2.Callback<NewsCommentPage>() {
            @Override
            public void onResponse(retrofit2.Call<NewsCommentPage> call, Response<NewsCommentPage> response) {
                if (response.isSuccessful()) {
                    AppLog.debug("CheckLoadComment", "LoadSuccess");

                    // With loadingMore false the body replaces commentList whole; a null body
                    // leaves nothing to show and the old count stays.
                    if (!loadingMore) {

                        commentList = response.body();
                        if (commentList != null) {
                            AppLog.debug("LoadComment", "" + ApiClient.createDefault().getGson().toJson(commentList));

                            adapter.setNewsList(commentList);
                            adapter.notifyDataSetChanged();

                            // The count is only updated while the fragment is visible.
                            if (isVisible()) {
                                commentCountView.setText(commentList.getTotalNewsCommentList() + " " + getString(R.string.comments));
                            }
                        }
                    } else {
                        // Cleared before the body is checked, so a null body still allows the next
                        // scroll load.
                        loadingMore = false;
                        NewsCommentPage resbody = response.body();

                        // Appending needs the first page; if commentList is missing, the new page
                        // is dropped and page stays advanced.
                        if (resbody != null && resbody.getNewsCommentList() != null && commentList != null && commentList.getNewsCommentList() != null) {

                            commentList.getNewsCommentList().addAll(resbody.getNewsCommentList());
                            adapter.setNewsList(commentList);
                            adapter.notifyDataSetChanged();
                            if (getContext() != null) {
                                // The count shown is taken from the appended response's total.
                                commentCountView.setText(resbody.getTotalNewsCommentList() + " " + getString(R.string.comments));
                            }
                        }
                    }
                } else {
                    // An error status while appending steps page back, so the next scroll asks for
                    // the same page again.
                    if (loadingMore) {
                        loadingMore = false;
                        page--;
                    }
                    AppLog.debug("CheckLoadComment", "LoadError");
                    AppLog.error("loadCommunityNewsComment", "" + response.message());
                }

            }

            @Override
            public void onFailure(retrofit2.Call<NewsCommentPage> call, Throwable t) {
                // On a network failure while appending, loadingMore is cleared and page is
                // rolled back, so the next scroll asks for the same page again.
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                }
                AppLog.debug("CheckLoadComment", "LoadFailure:" + t.getMessage());
                AppLog.error("loadCommunityNewsComment", "" + t.getMessage());
            }
        });
    }

    /**
     * Arguments start empty; newsId and containerId are read from whatever keys the caller adds.
     */
    public static NewsCommentFragment newInstance() {
        NewsCommentFragment fragment = new NewsCommentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The title is set only if a Context is available.
     */
    private void setupToolbar() {
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getContext() != null) {
            toolbar.setTitle(getContext().getString(R.string.news_comment));
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Arguments are read here, before onCreateView, so newsId and containerId are set when the
     * views and the first request are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_community_comment_news_list, container, false);
        initViews(rootView, savedInstanceState);
        return rootView;

    }

    private void restoreState(Bundle savedState) {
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
