/*
 * Shows one ranking comment as a header with its replies below, and lets the user vote on that
 * comment and reply to it. onCreate reads the comment and the container id from the arguments.
 * initViews builds the header view and the reply list; only when a comment was supplied does it
 * start the first reply load and attach the vote, profile, send and scroll listeners. The fields
 * replies, page and loadingMore are shared by loadReplies, the scroll listener and
 * loadRepliesPage, and loadingMore decides whether a page replaces replies or extends it. The
 * liked field carries the direction of the latest vote click into sendVote.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.AdapterCommentRankingReply;
import com.torrivik.api.ApiClient;
import com.torrivik.api.model.Review;
import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommentItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRankingReplyFragment extends Fragment {


    private Review commentDao;
    /**
     * Argument keys read by readArguments: an int under containerIdKey and a Parcelable comment
     * under rankingCommentKey.
     */
    public static String containerIdKey = "containerId";
    public static String rankingCommentKey="ranking_comment_dao";
    private Toolbar toolbar;
    private LinearLayout replyContainer;
    private int containerId;
    private EditText replyInput;
    private ImageButton sendButton;
    private RecyclerView replyList;
    private LinearLayoutManager layoutManager;
    private AdapterCommentRankingReply adapter;
    private CommentItemView commentView;
    /**
     * Replies gathered so far. Later pages are appended into its reply list, and loadRepliesPage
     * may append a newly posted reply. Its total count decides whether scrolling keeps paging.
     */
    ReviewReplyListResponse replies;
    /**
     * Direction of the latest like or dislike click: true when the click selected its button,
     * false when it deselected it. sendVote reads it when building the vote request.
     */
    private boolean liked = true;
    private NestedScrollView scrollView;
    private int page=1;
    private int pageSize = 20;
    /**
     * True while a next-page request is in flight. The scroll listener sets it, and every outcome
     * of that request clears it.
     */
    private boolean loadingMore = false;

    /**
     * Ignores its parameter and reads getArguments() instead. With the empty bundle from
     * newInstance, containerId is 0 and commentDao is null, so initViews only builds the empty
     * views.
     */
    private void readArguments(Bundle savedInstance){
        containerId = getArguments().getInt(containerIdKey);
        commentDao = getArguments().getParcelable(rankingCommentKey);
        AppLog.debug("rankigComment",":"+commentDao);
    }

    private void initViews(View view, Bundle savedInstanceState){
        Utils.getInstance().logStep("CommentRankingReplyFragmentInitInstance");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_comment_ranking_reply);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.reply_comment_fragmnet_title));
        if(getActivity()!=null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }
        replyInput = (EditText) view.findViewById(R.id.edit_write_reply_comment_ranking);
        sendButton = (ImageButton) view.findViewById(R.id.ibtn_send_reply_comment_ranking);
        replyContainer = (LinearLayout) view.findViewById(R.id.linear_reply_ranking_comment);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_comment_reply_ranking);
        // The header is created in code and inserted at index 0, so it sits above whatever the
        // layout already places in replyContainer.
        commentView = new CommentItemView(getContext(),getFragmentManager(),containerId,getActivity());
        replyContainer.addView(commentView,0);
        //Replies
        replyList = (RecyclerView) view.findViewById(R.id.recycler_reply_comment_ranking_fragment);
        layoutManager = new LinearLayoutManager(getContext());
        replyList.setLayoutManager(layoutManager);
        adapter = new AdapterCommentRankingReply(getContext(),getFragmentManager(),containerId,getActivity());
        replyList.setAdapter(adapter);
        // With nested scrolling off, the list scrolls along with the outer NestedScrollView.
        // Reaching the end is therefore detected on that scroll view rather than on the list.
        replyList.setNestedScrollingEnabled(false);
        //Load Replies
        if(commentDao !=null){
            loadReplies();
            commentView.loadUserImage(commentDao.getPicture(),getContext());
            commentView.setUsername(commentDao.getUsername());
            commentView.setDate(commentDao.getReviewDate());
            commentView.setComment(commentDao.getDetail());
            commentView.setLikeNumber(commentDao.getPositive());
            commentView.setDisLikeNumber(commentDao.getNegative());
            commentView.setReplyNumber(commentDao.getTotalReply());

            commentView.setHasPositive(commentDao.getHasPositive());
            commentView.setHasNegative(commentDao.getHasNegative());

            commentView.setBtnLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              //vote call like
                if(commentView.getBtnCommentItemLike().isSelected()){
                    liked = false;
                    if(Integer.parseInt(commentView.getBtnCommentItemLike().getText().toString())-1>0){
                        commentView.setLikeNumber(Integer.parseInt(commentView.getBtnCommentItemLike().getText().toString())-1);
                    }else{
                        commentView.setLikeNumber(0);
                    }
                    commentView.getBtnCommentItemLike().setSelected(liked);
                }else{
                    liked = true;
                    commentView.setLikeNumber(Integer.parseInt(commentView.getBtnCommentItemLike().getText().toString())+1);
                    if(commentView.getBtnCommentItemDisLike().isSelected()){
                        if(Integer.parseInt(commentView.getBtnCommentItemDisLike().getText().toString())-1>0){
                            commentView.setDisLikeNumber(Integer.parseInt(commentView.getBtnCommentItemDisLike().getText().toString())-1);
                        }else{
                            commentView.setDisLikeNumber(0);
                        }
                    }
                    commentView.getBtnCommentItemLike().setSelected(liked);
                    commentView.getBtnCommentItemDisLike().setSelected(!liked);
                }
                // The shown counts and selection are changed before the request is sent.
                // sendVote's callbacks only log, so the UI stays as set here whatever the server
                // replies.
                commentView.keepVote(commentDao);
                sendVote(commentDao.getId(),commentView,"Recommend");
            }
        });

        //Dislike
        commentView.setBtnDisLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //vote call dislike
                if(commentView.getBtnCommentItemDisLike().isSelected()){
                    liked = false;
                    if(Integer.parseInt(commentView.getBtnCommentItemDisLike().getText().toString())-1>0){
                        commentView.setDisLikeNumber(Integer.parseInt(commentView.getBtnCommentItemDisLike().getText().toString())-1);
                    }else{
                        commentView.setDisLikeNumber(0);
                    }
                    commentView.getBtnCommentItemDisLike().setSelected(liked);
                }else{
                    liked = true;
                    commentView.setDisLikeNumber(Integer.parseInt(commentView.getBtnCommentItemDisLike().getText().toString())+1);
                    if(commentView.getBtnCommentItemLike().isSelected()){
                        if(Integer.parseInt(commentView.getBtnCommentItemLike().getText().toString())-1>0){
                            commentView.setLikeNumber(Integer.parseInt(commentView.getBtnCommentItemLike().getText().toString())-1);
                        }else{
                            commentView.setLikeNumber(0);
                        }
                    }
                    commentView.getBtnCommentItemDisLike().setSelected(liked);
                    commentView.getBtnCommentItemLike().setSelected(!liked);
                }
                commentView.keepVote(commentDao);
                // The type string names the pressed button and is sent together with liked, so the
                // request says both which button was used and whether it was turned on or off.
                sendVote(commentDao.getId(),commentView,"NotRecommend");
            }

        });
            commentView.setUserProfileOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picture and the username both open the author's profile in the container
                    // given by containerId.
                    Utils.getInstance().goToUserProfile(commentDao.getUserId(),containerId,getFragmentManager());
                }
            });
            commentView.setUserNameOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().goToUserProfile(commentDao.getUserId(),containerId,getFragmentManager());
                }
            });
            sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = replyInput.getText().toString();
                // An empty reply only marks the input with an error and takes focus; no request is
                // sent.
                if (TextUtils.isEmpty(reply)){
                    replyInput.setError(getString(R.string.reply_require));
                    replyInput.requestFocus();
                } else {
                    // Posts the reply text against the id of the shown comment.
                    ApiClient.createDefault().getApiService().updatePageDetail("addReply", commentDao.getId(), reply)
                        .enqueue(new Callback<NotificationResponse>() {
                            @Override
                            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                if (response.isSuccessful()) {
                                    NotificationResponse responseBody = response.body();
                                    // A successful HTTP reply without a body, or with a status
                                    // other than "success", shows no message. Only a "success"
                                    // status hides the keyboard and fetches the new reply.
                                    if (responseBody != null && responseBody.getStatus().equals("success")) {
                                        //Hide Keyboards
                                        View view = getActivity() != null ? getActivity().getCurrentFocus() : null;
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            if (imm != null) {
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                        // Fetches one reply at position total+1 with page size 1,
                                        // so the new reply is appended once all earlier pages
                                        // are loaded. Example: 7 replies give
                                        // offset 8 and limit 1. If the first reply load never
                                        // set replies, the first page is loaded instead.
                                        if (replies != null) {
                                            loadRepliesPage(replies.getTotalCount() + 1, 1);
                                        } else {
                                            loadReplies();
                                        }
                                    }
                                }else{
                                    AppLog.error("AddReplyCommentRamkingError",""+response.message());
                                    // A non-2xx reply or a network failure is logged and reported
                                    // with the generic failure text, as long as a context is still
                                    // available.
                                    if (getContext() != null)
                                        Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                AppLog.error("AddReplyCommentRankingFailure",""+t.getMessage());
                                if (getContext() != null)
                                    Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                AppLog.debug("ScrollListener","X:"+x+" Y:"+y);
                // y equals the content height minus the viewport height only when the view is
                // scrolled exactly to the bottom. For example, 2400 px of content in a 1600 px
                // view reach it at y = 800.
                if(y == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    AppLog.debug("ScrollListener","ENDing ZzzzZZ:"+y+"MeasH"+nestedScrollView.getChildAt(0).getMeasuredHeight());
                    // loadingMore is checked first, so only one page request runs at a time.
                    if(!loadingMore&&replies!=null&&replies.getReplies().size()<replies.getTotalCount()){
                        loadingMore = true;
                        page++;
                        loadReplies();
                    }
                    //reached the end
                }
            }
        });
        }
    }

    /**
     * Requests page number page of this comment's replies, pageSize at a time. With loadingMore
     * false, the body replaces replies outright, so a null body clears it. With loadingMore true,
     * the page is appended, the total is refreshed and the header's reply count is updated. A
     * failed load-more lowers page again so the next scroll retries that page.
     */
    private void loadReplies(){
        ApiClient.createDefault().getApiService().getPageReviews("getReply",commentDao.getId(),page,pageSize)
                .enqueue(new Callback<ReviewReplyListResponse>() {
                    @Override
                    public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                        if(response.isSuccessful()) {
                            if(!loadingMore){
                                // On this path the header's reply count is left at the value taken
                                // from commentDao.
                                replies = response.body();
                                if(replies!=null){
                                    adapter.setData(replies);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                loadingMore = false;
                                ReviewReplyListResponse responseM = response.body();
                                if(responseM!=null){
                                    // Appending needs replies from the first page. The scroll
                                    // listener only starts paging once replies is non-null.
                                    replies.getReplies().addAll(responseM.getReplies());
                                    replies.setTotalCount(responseM.getTotalCount());
                                    commentView.setReplyNumber(replies.getTotalCount());
                                    adapter.setData(replies);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            if(loadingMore){
                                loadingMore = false;
                                page--;
                            }
                            AppLog.error("CommentReplyError",""+response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                        if(loadingMore){
                            loadingMore = false;
                            page--;
                        }
                        AppLog.error("CommentReplyFailure",""+t.getMessage());
                    }
                });
    }

    //Appends the replies of one page, used to fetch a newly added reply; while earlier pages
    //are still missing, paging fetches it in order instead
    private void loadRepliesPage(int offset,int limit){
        // replies must be non-null here; the only caller checks it before calling.
        ApiClient.createDefault().getApiService().getPageReviews("getReply",commentDao.getId(),offset,limit)
                .enqueue(new Callback<ReviewReplyListResponse>() {
                    @Override
                    public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                        if(response.isSuccessful()) {
                                ReviewReplyListResponse responseM = response.body();
                                if(responseM!=null){
                                    // Appends only when every earlier reply is already held. For
                                    // example, 20 held of 20 gets the fetched reply appended and
                                    // the total becomes 21. With 20 held of 25, nothing is
                                    // appended and the total becomes 26, so scrolling keeps paging
                                    // until the reply arrives in order.
                                    if(replies.getReplies().size()>=replies.getTotalCount()){
                                        replies.getReplies().addAll(responseM.getReplies());
                                    }
                                    // The server's total is taken in both cases, so the header
                                    // count includes the new reply even while it is not yet in the
                                    // list.
                                    replies.setTotalCount(responseM.getTotalCount());
                                    commentView.setReplyNumber(replies.getTotalCount());
                                    adapter.setData(replies);
                                    adapter.notifyDataSetChanged();
                                }
                        }else{
                            AppLog.error("CommentReplyError",""+response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                        AppLog.error("CommentReplyFailure",""+t.getMessage());
                    }
                });
    }
    /**
     * Attaches an empty arguments bundle. Values under containerIdKey and rankingCommentKey have
     * to be put into it before onCreate reads them.
     */
    public static CommentRankingReplyFragment newInstance(){
        CommentRankingReplyFragment fragment = new CommentRankingReplyFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that containerId and commentDao exist before onCreateView
        // builds the header and the adapter.
        readArguments(savedInstanceState);
        if(savedInstanceState!=null){
            restoreState(savedInstanceState);
        }
    }

    /**
     * Empty, and onSaveInstanceState adds nothing of its own, so a recreated fragment gets only
     * what its arguments supply.
     */
    private void restoreState(Bundle savedState){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_ranking_reply,container,false);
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


    //CommentRanking Vote
    private void sendVote(int reviewId,CommentItemView commentView,String type){
        AppLog.debug("VoteCommentRankinngType","Type:"+type);
        // Sends the review id, the vote type and the current value of liked. Success and failure
        // are only logged. The success log reads liked again when the response arrives, so after a
        // quick second click it may show the newer value.
        ApiClient.createDefault().getApiService().setPageReviewStatus("voteReview",reviewId,type,liked)
                .enqueue(new Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if(response.isSuccessful()){
                            AppLog.debug("VoteCommentRankinngSuccess",response.message()+":"+liked);
                        }else{
                            AppLog.error("VoteCommentRankinngError",""+response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<NotificationResponse> call, Throwable t) {
                        AppLog.error("VoteCommentRankinngFailure",""+t.getMessage());
                    }
                });
    }
}
