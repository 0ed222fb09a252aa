/*
 * Shows the comments posted on one ranking, pages through them and lets the user post a new one.
 * onCreate reads the ranking from the fragment arguments and builds the review key from it;
 * onCreateView inflates the layout, and initViews wires the toolbar, list, send button and scroll
 * listener, then requests page 1. loadComments is the only method here that fetches comments. The
 * fields page, loadingMore and rankingCommentResponse are shared between loadComments, the scroll
 * listener and reloadComments, and loadingMore decides whether a response replaces the held list
 * or is appended to it. A successful post calls reloadComments, which starts again from page 1.
 */
package com.torrivik.browse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.CommentRankingAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRankingFragment extends Fragment {

    private RecyclerView commentList;
    private CommentRankingAdapter adapter;
    private int containerId;
    /**
     * Holds the comments gathered so far. The response for the first page is kept, and later pages
     * are appended into its comment list, so the size of that list compared with getTotalReview
     * tells the scroll listener whether more pages remain.
     */
    private ReviewSummary rankingCommentResponse;
    private TextView commentCountView;
    private ImageButton sendButton;
    private EditText commentInput;
    /**
     * Ranking passed under the "rankingDao" argument. It is null when the caller left that
     * argument out, and pageReviewId then stays null.
     */
    private CategoryInfo rankingDao;
    /**
     * Key sent with every page request, of the form rank-<rankType>-<categoryId>. For example,
     * values 3 and 12 give "rank-3-12".
     */
    private String pageReviewId;
    private LinearLayoutManager layoutManager;
    /**
     * Page numbers are 1-based. This value is raised by one before each load-more request,
     * lowered again if that request fails, and set back to 1 by a reload after posting.
     */
    private int page = 1;
    /**
     * Sent with every page request as the number of comments to return.
     */
    private int pageSize = 20;
    /**
     * True while a load-more request is in flight. It blocks further scroll-triggered requests and
     * tells loadComments to append rather than replace. Every outcome of that request clears it.
     */
    private boolean loadingMore = false;
    private Toolbar toolbar;


    /**
     * Removes whatever views the toolbar already holds before styling it. The shared Utils setup
     * only runs while an activity is attached, because getActivity() is null otherwise.
     */
    private void setupToolbar(){
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.color_orange_search_toolbar);
        toolbar.setTitle(getString(R.string.comments));

        toolbar.setTitleTextColor(Color.WHITE);
        if(getActivity()!=null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }
    }

    /**
     * Reads from getArguments() and ignores the bundle it is given, so the values must already be
     * in the arguments before onCreate runs. With the empty bundle from newInstance, containerId
     * reads as 0 and rankingDao as null.
     */
    private void readArguments(Bundle arguments){
        containerId = getArguments().getInt("containerId");
        rankingDao = getArguments().getParcelable("rankingDao");
        if(rankingDao!=null){
            pageReviewId ="rank-"+rankingDao.getRankType()+ "-"+rankingDao.getCategoryId();
        }
    }

    private void initViews(View view, Bundle savedInstanceState){
        Utils.getInstance().logStep("CommentRankingFragmentInitInstance");
        //Setup Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_comment_ranking);
        setupToolbar();

        commentCountView = (TextView) view.findViewById(R.id.tv_number_of_comment_ranking);
        commentList = (RecyclerView) view.findViewById(R.id.recycler_comment_ranking);
        commentInput = (EditText) view.findViewById(R.id.edit_write_a_comment_ranking);
        sendButton = (ImageButton) view.findViewById(R.id.ibtn_send_comment_ranking);
        layoutManager = new LinearLayoutManager(getContext());
        commentList.setLayoutManager(layoutManager);
        adapter = new CommentRankingAdapter(getActivity(),getFragmentManager(),containerId);
        commentList.setAdapter(adapter);
        commentList.addItemDecoration(new ListDividerDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider_grey_e5e5e5_1dp)));

        AppLog.debug("PageReviewId",pageReviewId);
        // The first page is requested before the listeners are attached. Its callback runs later,
        // so the adapter and views created above already exist when the response is applied.
        loadComments();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentInput.getText().toString();
                // An empty input only shows an error on the field and takes focus; nothing is
                // sent.
                if (TextUtils.isEmpty(comment)) {
                    commentInput.setError(getString(R.string.please_write_your_comment));
                    commentInput.requestFocus();
                } else {
                    // Rebuilds the same key as pageReviewId from rankingDao, so rankingDao must be
                    // non-null by the time the button is pressed.
                    String pageReview = "rank-" + rankingDao.getRankType() + "-" + rankingDao.getCategoryId();
                    // Posts the text with an empty list as the last argument. After a successful
                    // post the whole list is fetched again from page 1.
                    ApiClient.createDefault().getApiService().submitPageReview("addReview", pageReview, comment, new ArrayList<>())
                            .enqueue(new Callback<NotificationResponse>() {
                                @Override
                                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                    if (response.isSuccessful()) {
                                        NotificationResponse responseBody = response.body();
                                        // A body with no status produces no message at all. Only
                                        // the literal status "success" counts as posted; any other
                                        // status is reported with the server's message appended
                                        // when it has one.
                                        if (responseBody != null && responseBody.getStatus() != null) {
                                            AppLog.error("AddCommentRankingStatus", "" + responseBody.getStatus());
                                            if (responseBody.getStatus().equals("success")) {
                                                //Notice to the user
                                                if (getContext() != null)
                                                    Toast.makeText(getContext(), getString(R.string.comment_submited), Toast.LENGTH_SHORT).show();
                                                //Close keyBoard
                                                if (getActivity() != null) {
                                                    // Hides the keyboard from whichever view currently
                                                    // holds focus in the activity. Each step is guarded,
                                                    // since the callback may arrive after the fragment
                                                    // is detached.
                                                    View view = getActivity().getCurrentFocus();
                                                    if (view != null) {
                                                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        if (imm != null) {
                                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                        }
                                                    }
                                                }
                                                //Reload Comment
                                                reloadComments();
                                            } else {
                                                String errorMessage = responseBody.getMessage();
                                                // The failure toasts need a context, so nothing is
                                                // shown once the fragment is detached.
                                                if (getContext() == null) return;
                                                if (!TextUtils.isEmpty(errorMessage)) {
                                                    Toast.makeText(getContext(), getString(R.string.comment_submit_fail) + " " + errorMessage, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    } else {
                                        // A non-2xx HTTP reply is logged with its message and
                                        // reported with the generic failure text.
                                        AppLog.error("AddCommentRankingError", "" + response.message());
                                        if (getContext() != null)
                                            Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                    AppLog.debug("AddCommentRankingFalure", "" + t.getMessage());
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        //CommentList listener
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled","Scroll");
                LinearLayoutManager myLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = myLayoutManager.findFirstVisibleItemPosition();
                int count = recyclerView.getChildCount();
                int totalItemCount = myLayoutManager.getItemCount();
                AppLog.debug("Scrolled","Pos:"+myLayoutManager.findLastVisibleItemPosition());
                // Fires when the first visible position plus the number of attached rows reaches
                // the item count, meaning the last row is on screen. For example, first visible
                // 15, 5 rows attached and 20 items give 20 >= 20.
                if((visibleItemCount+count)>=totalItemCount){
                    // Paging continues only while fewer comments are held than the server's total.
                    // For example, 40 held of 45 allows another request, while 45 of 45 stops
                    // paging. No request is made before the first page has produced a response.
                    if(rankingCommentResponse!=null&&rankingCommentResponse.getRankingCommentList()!=null&&rankingCommentResponse.getRankingCommentList().size()<rankingCommentResponse.getTotalReview()){
                        if(!loadingMore){
                            loadingMore = true;
                            page++;
                            AppLog.debug("Scrolled","Loadmore:"+page);
                            loadComments();
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests page number page for pageReviewId, pageSize comments at a time. With loadingMore
     * false, the body replaces rankingCommentResponse and the adapter data. With loadingMore true,
     * the new comments are appended to the held list and the total is refreshed. Both paths set
     * the count label to the server's total.
     */
    private void loadComments(){
        ApiClient.createDefault().getApiService().getPageReview("getReview",pageReviewId,page,pageSize)
                .enqueue(new Callback<ReviewSummary>() {
                    @Override
                    public void onResponse(Call<ReviewSummary> call, Response<ReviewSummary> response) {
                        if(response.isSuccessful()){
                            if(!loadingMore){
                                loadingMore = false;
                                rankingCommentResponse =response.body();
                                // A null body leaves the previous list and label as they were.
                                if(rankingCommentResponse!=null){
                                    adapter.setRanking(rankingCommentResponse);
                                    adapter.notifyDataSetChanged();
                                    // The label joins the total with the localized word for
                                    // comments. When detached, the literal English word is used
                                    // instead.
                                    if(getContext()!=null)
                                        commentCountView.setText(String.valueOf(rankingCommentResponse.getTotalReview()+" "+getContext().getString(R.string.comments)));
                                    else
                                        commentCountView.setText(String.valueOf(rankingCommentResponse.getTotalReview()+" comments"));
                                }
                            }else{
                                loadingMore = false;
                                ReviewSummary responseM = response.body();
                                if(responseM!=null&&responseM.getRankingCommentList()!=null){
                                    // Appending needs the object kept from the first page. The
                                    // scroll listener only sets loadingMore once
                                    // rankingCommentResponse is non-null.
                                    rankingCommentResponse.getRankingCommentList().addAll(responseM.getRankingCommentList());
                                    rankingCommentResponse.setTotalReview(responseM.getTotalReview());
                                    adapter.setRanking(rankingCommentResponse);
                                    adapter.notifyDataSetChanged();
                                    if(getContext()!=null){
                                        commentCountView.setText(String.valueOf(rankingCommentResponse.getTotalReview()+" "+getContext().getString(R.string.comments)));
                                    }
                                    else {
                                        commentCountView.setText(String.valueOf(rankingCommentResponse.getTotalReview() + " comments"));
                                    }
                                }
                            }

                        }else{
                            AppLog.error("RankingCommentError",""+response.message()+"-"+response.code());
                            // Only a load-more request is undone here. page goes back so the next
                            // scroll asks for the same page again, and loadingMore is cleared so
                            // that scroll can start it.
                            if(loadingMore){
                                loadingMore = false;
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReviewSummary> call, Throwable t) {
                            AppLog.error("RankingCommentFailure",""+t.getMessage());
                            if(loadingMore){
                                loadingMore = false;
                                page--;
                            }
                    }
                });
    }
    /**
     * Attaches an empty arguments bundle. containerId and rankingDao have to be put into it before
     * onCreate, where readArguments reads them.
     */
    public static CommentRankingFragment newInstance(){
        CommentRankingFragment commentRankingFragment = new CommentRankingFragment();
        Bundle bundle = new Bundle();
        commentRankingFragment.setArguments(bundle);
        return commentRankingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that containerId and pageReviewId are set before onCreateView
        // builds the adapter and requests the first page.
        readArguments(savedInstanceState);
        if(savedInstanceState!=null){
            restoreState(savedInstanceState);
        }
    }

    /**
     * Empty, and onSaveInstanceState adds nothing of its own, so a recreated fragment gets only
     * what its arguments supply.
     */
    private void restoreState(Bundle savedInstance){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_ranking,container,false);
        initViews(view,savedInstanceState);
        return view;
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
     * Null until onCreateView has run.
     */
    public Toolbar getToolbar(){
        return toolbar;
    }

    /**
     * Starts over at page 1. When loadingMore is false, the response replaces everything held so
     * far.
     */
    public void reloadComments(){
        page = 1;
        loadComments();
    }
}
