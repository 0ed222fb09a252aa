/*
 * Shows one post at the top of a scroll view, a paged list of its replies below it, and a box for
 * posting a new reply. The arguments give either a ranking comment or a Q&A item, and initViews
 * fills the header and wires the like, dislike, flag, profile, send and scroll handlers for
 * whichever one is present. The ranking comment is checked first. Replies come back through
 * Retrofit callbacks. The page loaders fill or extend the shared replies object using page and
 * pageSize, and the send handler posts a reply and then fetches only that reply. postVote sends
 * the vote that the header buttons have already applied on screen. readArguments must run in
 * onCreate before onCreateView calls initViews, because the branch is chosen from the fields it
 * sets.
 */
package com.torrivik.community;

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

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter2.AdapterCommentRankingReply;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.api.model.Review;
import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommentItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment state that several callbacks share: replies, page, loadingMore and liked are read and
 * written by click, scroll and network handlers, all on the main thread where Retrofit delivers
 * its Android callbacks.
 */
public class CommunityReplyFragment extends Fragment {
    /**
     * Header row holding the post itself; the vote handlers read the current like and dislike
     * counts back from its button labels rather than from a stored number.
     */
    private CommentItemView commentItemView;
    /**
     * Shared by the like and dislike handlers; each handler sets it just before calling postVote,
     * which sends it as the on/off flag alongside the vote type.
     */
    private boolean liked = true;

    /**
     * The 1-based page sent with pageSize; it is advanced by scroll paging and stepped back when
     * that page request fails.
     */
    private int page = 1;
    /**
     * Sent as the count for each scroll-driven page; the send path passes 1 in this slot instead
     * so it can fetch a single reply.
     */
    private int pageSize = 20;

    // keep track if we are downloading more data
    private boolean loadingMore = false;
    /**
     * Vertical layout manager for the reply list, kept as a field alongside the recycler.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Scrolling of this list is handed to the enclosing NestedScrollView, so paging is driven by
     * that view's scroll position rather than by the recycler.
     */
    private RecyclerView replyRecycler;
    /**
     * Read from the arguments, defaulting to 0 when the key is absent; handed to the header view,
     * the adapter and profile navigation.
     */
    private int containerId;

    // data
    private Review rankingComment;
    /**
     * Q&A source, used only when rankingComment is null.
     */
    private com.torrivik.model3.Review qaList;

    /**
     * Null until the first page load returns a body. After that it is the one object that paging
     * and the new-reply fetch append to and then hand back to the adapter; its total count drives
     * the paging stop rule and the position of the next posted reply.
     */
    ReviewReplyListResponse replies;

    // views
    private Toolbar toolbar;
    private EditText replyInput;
    private ImageButton sendButton;
    /**
     * Holds the header view, which is inserted at index 0 so it sits above the reply list.
     */
    private LinearLayout replyContainer;
    /**
     * Its scroll position is the trigger for loading the next page of replies.
     */
    private NestedScrollView scrollView;
    /**
     * Receives the whole replies object on every change through setData, followed by a full
     * notifyDataSetChanged.
     */
    private AdapterCommentRankingReply replyAdapter;

    /**
     * The bundle is created empty, so the caller must put containerId, ranking_comment_dao or
     * qa_list_dao into it before the fragment is created. With none of these set, containerId
     * reads as 0, both sources are null, and initViews wires no handlers.
     */
    public static CommunityReplyFragment newInstance() {
        final CommunityReplyFragment fragment = new CommunityReplyFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments are read here, before onCreateView, so initViews finds rankingComment and qaList
     * already set when it picks a branch.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_community_reply, container, false);
        initViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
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

    //還原
    private void restoreState(final Bundle savedInstanceState) {

    }

    /**
     * getArguments() is dereferenced directly, so the fragment needs an arguments bundle, as
     * newInstance supplies. The saved state parameter is not read, so the values always come from
     * the arguments.
     */
    private void readArguments(final Bundle savedInstanceState) {
        this.containerId = getArguments().getInt("containerId");
        // Both keys may be present; initViews then uses only the ranking comment.
        this.rankingComment = getArguments().getParcelable("ranking_comment_dao");
        this.qaList = getArguments().getParcelable("qa_list_dao");
    }

    //init整個view的entrance
    private void initViews(View v, final Bundle savedInstanceState) {
        // Sets up the toolbar and finds the views, then adds the header and list. After that it
        // runs exactly one of two branches, ranking comment or Q&A, or neither when both are null;
        // in that case the header stays unfilled and the send button and scrolling do nothing.
        Utils.getInstance().logStep("CommunityReplyFragmentInitInstance");
        //toolbar
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_community_reply);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.q_and_a_reply));
        // setupToolbar needs an activity, so it is skipped when the fragment is not attached.
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        replyInput = (EditText) v.findViewById(R.id.edit_write_reply_community_reply);
        sendButton = (ImageButton) v.findViewById(R.id.ibtn_send_reply_community_reply);
        replyContainer = (LinearLayout) v.findViewById(R.id.linear_reply_community_reply);
        scrollView = (NestedScrollView) v.findViewById(R.id.scroll_community_reply);

        // setup community item
        commentItemView = new CommentItemView(getContext(), getFragmentManager(), containerId, getActivity());
        // Index 0 places the header ahead of the reply recycler inside the same container.
        replyContainer.addView(commentItemView, 0);

        // reply recyclerview
        replyRecycler = (RecyclerView) v.findViewById(R.id.recycler_reply_community_reply);
        layoutManager = new LinearLayoutManager(getContext());
        replyRecycler.setLayoutManager(layoutManager);

        replyAdapter = new AdapterCommentRankingReply(getContext(), getFragmentManager(), containerId, getActivity());
        replyRecycler.setAdapter(replyAdapter);
        // Without this the recycler would scroll on its own inside the NestedScrollView, and the
        // scroll listener below would not see the list's full height.
        replyRecycler.setNestedScrollingEnabled(false);

        //部位或比賽排行之情況
        if (rankingComment != null) {
            //Load Reply
            loadReplies();
            // The reply request above is only enqueued, so the header is filled right away and the
            // list arrives later in loadReplies' callback.
            commentItemView.loadUserImage(rankingComment.getPicture(), getContext());
            commentItemView.setUsername(rankingComment.getUsername());
            commentItemView.setDate(rankingComment.getReviewDate());
            commentItemView.setComment(rankingComment.getDetail());
            commentItemView.setLikeNumber(rankingComment.getPositive());
            commentItemView.setDisLikeNumber(rankingComment.getNegative());
            commentItemView.setReplyNumber(rankingComment.getTotalReply());
            commentItemView.setHasPositive(rankingComment.getHasPositive());
            commentItemView.setHasNegative(rankingComment.getHasNegative());
            commentItemView.updateImages(rankingComment.getImageList(), "QA");
            // A flag value of 1 marks the comment as already reported: the flag icon is shown
            // selected, and the flag click handler opens its dialog only when the icon is
            // unselected.
            if (rankingComment.getFlag() == 1) {
                commentItemView.getIvFlag().setSelected(true);
                commentItemView.setTvTextFlag(getString(R.string.reported_qa_flag));
            } else {
                commentItemView.getIvFlag().setSelected(false);
                commentItemView.setTvTextFlag(getString(R.string.report_qa_flag));
            }

            // Handle item click
            commentItemView.setBtnLikeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the like using the count on the button label. With like selected at
                    // 3, it goes to 2 and is deselected. With like unselected at 4 and dislike
                    // selected at 2, like goes to 5, dislike to 1, like becomes selected and
                    // dislike unselected.
                    if (commentItemView.getBtnCommentItemLike().isSelected()) {
                        liked = false;
                        // The count is clamped at zero: at 1, 1 - 1 is not above 0, so 0 is set;
                        // it never goes negative.
                        if (Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1 > 0) {
                            commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1);
                        } else {
                            commentItemView.setLikeNumber(0);
                        }
                        commentItemView.getBtnCommentItemLike().setSelected(liked);
                    } else {
                        liked = true;
                        // Turning the like on also withdraws an active dislike, so the two buttons
                        // are never both selected after this handler.
                        commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) + 1);
                        if (commentItemView.getBtnCommentItemDisLike().isSelected()) {
                            if (Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1 > 0) {
                                commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1);
                            } else {
                                commentItemView.setDisLikeNumber(0);
                            }
                        }
                        commentItemView.getBtnCommentItemLike().setSelected(liked);
                        commentItemView.getBtnCommentItemDisLike().setSelected(!liked);
                    }
                    // liked is read at this call, so the request carries the state this handler
                    // just set: false after withdrawing a like, true after adding one.
                    postVote(rankingComment.getId(), commentItemView, "Recommend");
                }
            });
            commentItemView.setBtnDisLikeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the like handler with the two buttons swapped. Here liked = true
                    // means the dislike was turned on, and it is sent with the NotRecommend type.
                    if (commentItemView.getBtnCommentItemDisLike().isSelected()) {
                        liked = false;
                        if (Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1 > 0) {
                            commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1);
                        } else {
                            commentItemView.setDisLikeNumber(0);
                        }
                        commentItemView.getBtnCommentItemDisLike().setSelected(liked);
                    } else {
                        liked = true;
                        commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) + 1);
                        if (commentItemView.getBtnCommentItemLike().isSelected()) {
                            if (Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1 > 0) {
                                commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1);
                            } else {
                                commentItemView.setLikeNumber(0);
                            }
                        }
                        commentItemView.getBtnCommentItemDisLike().setSelected(liked);
                        commentItemView.getBtnCommentItemLike().setSelected(!liked);
                    }
                    // Sends NotRecommend with liked true when the dislike was added and false when
                    // it was withdrawn.
                    postVote(rankingComment.getId(), commentItemView, "NotRecommend");
                }
            });
            commentItemView.setUserProfileOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the comment's author inside the same container.
                    Utils.getInstance().goToUserProfile(rankingComment.getUserId(), containerId, getFragmentManager());
                }
            });
            commentItemView.setUserNameOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().goToUserProfile(rankingComment.getUserId(), containerId, getFragmentManager());
                }
            });

            commentItemView.setFlagOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the report dialog only for a comment not yet reported. The dialog is
                    // given the icon and label so it can update them itself.
                    if (!commentItemView.getIvFlag().isSelected()) {
                        Utils.getInstance().showSendFlagDialogWithText(commentItemView.getIvFlag(), commentItemView.getTvTextFlag(), rankingComment.getId(), 2, getActivity());
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty string is rejected; text made only of spaces passes validation
                    // and is sent.
                    final String message = replyInput.getText().toString();
                    // validation
                    if (TextUtils.isEmpty(message)) {
                        replyInput.setError(getString(R.string.reply_require));
                        replyInput.requestFocus();
                        return;
                    }
                    // Posts the reply under the addReply action. The input is not cleared here but
                    // in loadMoreReplies, after the new reply has been fetched.
                    ApiClient.createDefault().getApiService().updatePageDetail("addReply", rankingComment.getId(), message)
                        .enqueue(new Callback<NotificationResponse>() {
                            @Override
                            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                if (response.isSuccessful()) {
                                    NotificationResponse addReplyResId = response.body();
                                    if (addReplyResId != null) {
                                        // Any status other than success ends the callback
                                        // silently: the keyboard stays open and the list is not
                                        // refreshed.
                                        if (addReplyResId.getStatus().equals("success")) {
                                            if (getActivity() != null) {
                                                // The keyboard is hidden through whichever view
                                                // currently holds focus; with no focused view it is
                                                // left as is.
                                                View view = getActivity().getCurrentFocus();
                                                if (view != null) {
                                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                }
                                            }

                                            // Fetches just the new reply by passing the old total
                                            // plus one and a count of one in the page and
                                            // page-size slots; with 7 replies this requests (8,
                                            // 1). Before the first load has set replies, the
                                            // first page is loaded instead.
                                            if (replies != null) {
                                                loadMoreReplies((replies.getTotalCount() + 1), 1);
                                            } else {
                                                loadReplies();
                                            }
                                            // add analytics
                                            Bundle addReplyBundle = new Bundle();
                                            // Logs one community reply event to analytics.
                                            addReplyBundle.putString(AnalyticsTracker.separator, "1");
                                            AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, addReplyBundle);
                                        }
                                    }
                                } else {
                                    // A non-2xx answer is only logged; the typed text stays in the
                                    // box.
                                    AppLog.error("AddReplyCommentRamkingError", "" + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                AppLog.error("AddReplyCommentRankingFailure", "" + t.getMessage());
                            }
                        });
                }
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    AppLog.debug("ScrollListener", "X:" + scrollX + " Y:" + scrollY);
                    // scrolled to the bottom
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        AppLog.debug("ScrollListener", "ENDing ZzzzZZ:" + scrollY + "MeasH" + v.getChildAt(0).getMeasuredHeight());
                        // Paging stops once the loaded list holds the server's total.
                        if (replies == null || loadingMore) return;
                        if (replies.getReplies().size() >= replies.getTotalCount()) return;
                        // Set before the request so that loadReplies' callback takes its append
                        // path, and so that further bottom hits start no second request meanwhile.
                        loadingMore = true;
                        // With 20 of 45 replies loaded, page goes from 1 to 2 and the next block
                        // of pageSize is requested.
                        page += 1;
                        // load more reply
                        loadReplies();
                    }
                }
            });

        }

        //QA情況
        else if (qaList != null) {
            //Load Reply
            loadQaReplies();
            // In this branch the header's picture and name come from the ObjectState item, while
            // the date, text, counts and images come from qaList.
            commentItemView.loadUserImage(ObjectState.getInstance().getItemDao().getPictureUrl(), getContext());
            commentItemView.setUsername(ObjectState.getInstance().getItemDao().getUsername());
            commentItemView.setDate(qaList.getCreateDate());
            commentItemView.setComment(qaList.getDetail());
            commentItemView.setLikeNumber(qaList.getPositive());
            commentItemView.setDisLikeNumber(qaList.getNegative());
            commentItemView.setReplyNumber(qaList.getTotalReply());
            commentItemView.updateImages(qaList.getImageList(), "QA");

            // Handle item click
            commentItemView.setBtnLikeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentItemView.getBtnCommentItemLike().isSelected()) {
                        liked = false;
                        if (Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1 > 0) {
                            commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1);
                        } else {
                            commentItemView.setLikeNumber(0);
                        }
                        commentItemView.getBtnCommentItemLike().setSelected(liked);
                    } else {
                        liked = true;
                        commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) + 1);
                        if (commentItemView.getBtnCommentItemDisLike().isSelected()) {
                            if (Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1 > 0) {
                                commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1);
                            } else {
                                commentItemView.setDisLikeNumber(0);
                            }
                        }
                        commentItemView.getBtnCommentItemLike().setSelected(liked);
                        commentItemView.getBtnCommentItemDisLike().setSelected(!liked);
                    }
                    // Votes are sent against the Q&A item's review id.
                    postVote(qaList.getReviewId(), commentItemView, "Recommend");
                }
            });
            commentItemView.setBtnDisLikeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentItemView.getBtnCommentItemDisLike().isSelected()) {
                        liked = false;
                        if (Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1 > 0) {
                            commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1);
                        } else {
                            commentItemView.setDisLikeNumber(0);
                        }
                        commentItemView.getBtnCommentItemDisLike().setSelected(liked);
                    } else {
                        liked = true;
                        commentItemView.setDisLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) + 1);
                        if (commentItemView.getBtnCommentItemLike().isSelected()) {
                            if (Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1 > 0) {
                                commentItemView.setLikeNumber(Integer.parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1);
                            } else {
                                commentItemView.setLikeNumber(0);
                            }
                        }
                        commentItemView.getBtnCommentItemDisLike().setSelected(liked);
                        commentItemView.getBtnCommentItemLike().setSelected(!liked);
                    }
                    // Same vote request as the like handler, with the NotRecommend type.
                    postVote(qaList.getReviewId(), commentItemView, "NotRecommend");
                }
            });
            commentItemView.setUserProfileOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rankingComment is null in this branch; the profile opened is that of the
                    // ObjectState member whose picture and name this branch shows.
                    Utils.getInstance().goToUserProfile((int) ObjectState.getInstance().getItemDao().getMemberId(), containerId, getFragmentManager());
                }
            });
            commentItemView.setUserNameOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().goToUserProfile((int) ObjectState.getInstance().getItemDao().getMemberId(), containerId, getFragmentManager());
                }
            });

            commentItemView.setFlagOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!commentItemView.getIvFlag().isSelected()) {
                        // Reports the Q&A item by its review id, again only when the flag icon is
                        // unselected.
                        Utils.getInstance().showSendFlagDialogWithText(commentItemView.getIvFlag(), commentItemView.getTvTextFlag(), qaList.getReviewId(), 2, getActivity());
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same validation as the ranking branch: only an empty string is refused.
                    final String message = replyInput.getText().toString();
                    // validation
                    if (TextUtils.isEmpty(message)) {
                        replyInput.setError(getString(R.string.reply_require));
                        replyInput.requestFocus();
                        return;
                    }
                    // The reply is posted against the Q&A item's review id.
                    ApiClient.createDefault().getApiService().updatePageDetail("addReply", qaList.getReviewId(), message)
                            .enqueue(new Callback<NotificationResponse>() {
                                @Override
                                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                    if (response.isSuccessful()) {
                                        NotificationResponse addReplyResId = response.body();
                                        if (addReplyResId != null) {
                                            // Statuses other than success are ignored without any
                                            // log.
                                            if (addReplyResId.getStatus().equals("success")) {
                                                // getActivity() is null-checked here as it is in the
                                                // ranking branch, since a response can arrive after
                                                // detach when there is no activity.
                                                View view = getActivity() != null ? getActivity().getCurrentFocus() : null;
                                                if (view != null) {
                                                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                }

                                                // Uses the old total plus one as the start and one
                                                // as the count so only the reply just posted is
                                                // fetched; before loadQaReplies has set replies,
                                                // the first page is loaded instead.
                                                if (replies != null) {
                                                    loadMoreQaReplies((replies.getTotalCount() + 1), 1);
                                                } else {
                                                    loadQaReplies();
                                                }
                                                // add analytics
                                                Bundle addReplyBundle = new Bundle();
                                                addReplyBundle.putString(AnalyticsTracker.separator, "1");
                                                // Records the same analytics event as the ranking
                                                // branch.
                                                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, addReplyBundle);
                                            }
                                        }
                                    } else {
                                        // Only logged; the text stays in the input.
                                        AppLog.error("AddReplyCommentRamkingError", "" + response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                    AppLog.error("AddReplyCommentRankingFailure", "" + t.getMessage());
                                }
                            });
                }
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    AppLog.debug("ScrollListener", "X:" + scrollX + " Y:" + scrollY);
                    // scrolled to the bottom
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        AppLog.debug("ScrollListener", "ENDing ZzzzZZ:" + scrollY + "MeasH" + v.getChildAt(0).getMeasuredHeight());
                        // Same stop rule as the ranking branch: paging goes on while the loaded
                        // list is smaller than the server total.
                        if (replies == null || loadingMore) return;
                        if (replies.getReplies().size() >= replies.getTotalCount()) return;
                        // Routes the coming response in loadQaReplies to its append path and
                        // blocks overlapping page requests.
                        loadingMore = true;
                        page += 1;
                        // load more reply
                        loadQaReplies();
                    }
                }
            });

        }
    }


    /**
     * Requests the current page of replies for the ranking comment. Whether the response replaces
     * the list or extends it depends on loadingMore at the moment the response arrives, not when
     * the request was sent.
     */
    private void loadReplies() {
        ApiClient.createDefault().getApiService().getPageReviews("getReply", rankingComment.getId(), page, pageSize)
            .enqueue(new Callback<ReviewReplyListResponse>() {
                @Override
                public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                    if (response.isSuccessful()) {
                        // The first load replaces the whole list, while a paging load appends to
                        // it. loadingMore decides which path runs, and the scroll listener starts
                        // no page request while it is set.
                        if (!loadingMore) {
                            // The first load takes the response object itself as replies; a
                            // successful response with a null body leaves replies null and the
                            // list empty.
                            replies = response.body();
                            if (replies != null) {
                                replyAdapter.setData(replies);
                                replyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Cleared on any successful paging response, even one with an empty
                            // body, so a later scroll can page again. A failed response also
                            // clears it and steps page back.
                            loadingMore = false;
                            final ReviewReplyListResponse moreReplies = response.body();
                            if (moreReplies != null) {
                                // Appends onto the existing object. Paging only starts when
                                // replies is non-null, so it is set here.
                                replies.getReplies().addAll(moreReplies.getReplies());
                                // The total is refreshed from the server, so the stop rule and the
                                // next posted reply's position use the latest count.
                                replies.setTotalCount(moreReplies.getTotalCount());
                                // The header's reply count is updated on this path; the first load
                                // leaves the value that came from the arguments.
                                commentItemView.setReplyNumber(replies.getTotalCount());

                                replyAdapter.setData(replies);
                                replyAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        AppLog.error("CommentReplyError", "" + response.message());
                        if (loadingMore) {
                            loadingMore = false;
                            // Undoes the scroll listener's increment: if page 3 fails, page
                            // returns to 2, so the next bottom hit asks for 3 again.
                            page -= 1;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                    AppLog.error("CommentReplyFailure", "" + t.getMessage());
                    if (loadingMore) {
                        loadingMore = false;
                        page -= 1;
                    }
                }
            });
    }

    /**
     * fromItem goes into the page slot and numOfItem into the page-size slot. It is called only
     * once replies is non-null, which the send handler checks.
     */
    private void loadMoreReplies(int fromItem, int numOfItem) {
        ApiClient.createDefault().getApiService().getPageReviews("getReply", rankingComment.getId(), fromItem, numOfItem)
            .enqueue(new Callback<ReviewReplyListResponse>() {
                @Override
                public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                    if (response.isSuccessful()) {
                        final ReviewReplyListResponse moreReplies = response.body();
                        if (moreReplies != null) {
                            // While earlier pages are still missing, the new reply is left for
                            // paging to fetch in order.
                            if (replies.getReplies().size() >= replies.getTotalCount()) {
                                replies.getReplies().addAll(moreReplies.getReplies());
                            }
                            // The total is updated even when the reply was not appended, so with
                            // 20 of 45 loaded it becomes 46 and paging goes on until 46 are held.
                            replies.setTotalCount(moreReplies.getTotalCount());
                            // The header's reply count follows the server total after each post.
                            commentItemView.setReplyNumber(replies.getTotalCount());

                            replyAdapter.setData(replies);
                            replyAdapter.notifyDataSetChanged();

                            // The input is cleared only after the new reply has been fetched, so
                            // the text stays in the box if that request fails.
                            replyInput.setText("");
                        }
                    } else {
                        AppLog.error("CommentReplyError", "" + response.message());
                    }
                }

                @Override
                public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                    AppLog.error("CommentReplyFailure", "" + t.getMessage());
                }
            });
    }

    /**
     * Same page logic as loadReplies, keyed by the Q&A item's review id.
     */
    private void loadQaReplies() {
        ApiClient.createDefault().getApiService().getPageReviews("getReply", qaList.getReviewId(), page, pageSize)
            .enqueue(new Callback<ReviewReplyListResponse>() {
                @Override
                public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                    if (response.isSuccessful()) {
                        if (!loadingMore) {
                            // The first successful load replaces replies outright; a null body
                            // leaves it null, so paging and the single-reply fetch stay off.
                            replies = response.body();
                            if (replies != null) {
                                replyAdapter.setData(replies);
                                replyAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadingMore = false;
                            final ReviewReplyListResponse moreReplies = response.body();
                            if (moreReplies != null) {
                                // Appends the next page onto the existing object; the scroll
                                // listener only sets loadingMore once replies is non-null.
                                replies.getReplies().addAll(moreReplies.getReplies());
                                replies.setTotalCount(moreReplies.getTotalCount());
                                // Header count tracks the server total after each appended page.
                                commentItemView.setReplyNumber(replies.getTotalCount());

                                replyAdapter.setData(replies);
                                replyAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        AppLog.error("CommentReplyError", "" + response.message());
                        if (loadingMore) {
                            loadingMore = false;
                            // Steps page back so that a failed page is requested again on the next
                            // bottom hit.
                            page -= 1;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                    AppLog.error("CommentReplyFailure", "" + t.getMessage());
                    if (loadingMore) {
                        loadingMore = false;
                        // A transport failure also clears loadingMore and rewinds page, so paging
                        // can resume.
                        page -= 1;
                    }
                }
            });
    }

    /**
     * Q&A counterpart of loadMoreReplies: fromItem goes into the page slot and numOfItem into the
     * size slot.
     */
    private void loadMoreQaReplies(int fromItem, int numOfItem) {
        ApiClient.createDefault().getApiService().getPageReviews("getReply", qaList.getReviewId(), fromItem, numOfItem)
            .enqueue(new Callback<ReviewReplyListResponse>() {
                @Override
                public void onResponse(Call<ReviewReplyListResponse> call, Response<ReviewReplyListResponse> response) {
                    if (response.isSuccessful()) {
                        final ReviewReplyListResponse moreReplies = response.body();
                        if (moreReplies != null) {
                            // While earlier pages are still missing, the new reply is left for
                            // paging to fetch in order.
                            if (replies.getReplies().size() >= replies.getTotalCount()) {
                                replies.getReplies().addAll(moreReplies.getReplies());
                            }
                            // The total is raised even when nothing was appended, so the paging
                            // stop rule accounts for the new reply.
                            replies.setTotalCount(moreReplies.getTotalCount());
                            commentItemView.setReplyNumber(replies.getTotalCount());

                            replyAdapter.setData(replies);
                            replyAdapter.notifyDataSetChanged();

                            // Clears the typed reply only after it has been fetched.
                            replyInput.setText("");
                        }
                    } else {
                        AppLog.error("CommentReplyError", "" + response.message());
                    }
                }

                @Override
                public void onFailure(Call<ReviewReplyListResponse> call, Throwable t) {
                    AppLog.error("CommentReplyFailure", "" + t.getMessage());
                }
            });
    }

    /**
     * Sends the vote for a review. The counts and selection were already changed on screen by the
     * caller, and the response is only logged: a failed request does not restore the previous
     * counts.
     */
    private void postVote(int reviewId, CommentItemView item, String type) {
        AppLog.debug("VoteCommentRankinngType", "Type:" + type);
        // liked is evaluated here, when the request is built, so the flag sent matches the click
        // that triggered it.
        ApiClient.createDefault().getApiService().setPageReviewStatus("voteReview", reviewId, type, liked)
            .enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        final NotificationResponse voteCommentRankingResponse = response.body();
                        if (voteCommentRankingResponse != null) {
                            AppLog.debug("VoteCommentRankinngSuccessStatus", "" + voteCommentRankingResponse.getStatus());
                        }
                        // This log reads liked when the response arrives, so a later click may
                        // already have changed it.
                        AppLog.debug("VoteCommentRankinngSuccess", response.message() + ":" + liked);
                    } else {
                        AppLog.error("VoteCommentRankinngError", "" + response.message());
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    // Transport failures are logged only; the on-screen vote stays as the click
                    // left it.
                    AppLog.error("VoteCommentRankinngFailure", "" + t.getMessage());
                }
            });
    }
}
