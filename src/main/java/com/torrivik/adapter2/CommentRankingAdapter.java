/*
 * Binds the ranked review list of a ReviewSummary into CommentItemView rows, and wires each row's
 * reply, like, dislike and profile taps. setRanking supplies the data, and getItemCount reads it
 * to decide how many rows exist. A like or dislike tap first updates the row: it reads the
 * counters from the button text, adjusts them, flips the button selection and calls keepVote. It
 * then sends the vote through voteComment, which enqueues a Retrofit call whose callbacks only
 * write to the log. A reply tap pushes CommentRankingReplyFragment into containerId. A tap on the
 * name or picture goes to the user profile through Utils.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.ApiClient;
import com.torrivik.api.model.Review;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.browse.CommentRankingReplyFragment;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommentItemView;
import com.torrivik.view.holder.CheckViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRankingAdapter extends RecyclerView.Adapter<CheckViewHolder> {
    /**
     * Source of the rows. It is null until setRanking is called, and while it is null getItemCount
     * reports zero rows.
     */
    private ReviewSummary ranking;
    /**
     * Optional cap on the number of rows; zero means no cap (see getItemCount).
     */
    private int count = 0;
    private FragmentManager fragmentManager;
    /**
     * Direction of the last like or dislike tap, shared by every row. voteComment sends it
     * alongside the vote type.
     */
    private boolean isLiked = true;
    /**
     * Id of the view that hosts the fragments pushed from row taps, and the profile screen opened
     * through Utils.
     */
    private int containerId;
    private Activity activity;
    private String searchText;

    /**
     * Only keeps the host objects; no rows appear until setRanking supplies data.
     */
    public CommentRankingAdapter(Activity activity,
                                 FragmentManager fragmentManager,
                                 int containerId) {

        Utils.getInstance().logStep("AdapterCommentRankingConstructor");

        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.searchText = this.searchText;

    }

    /**
     * Sends one vote: the action "voteReview", the review id, the vote type ("Recommend" or
     * "NotRecommend" from the listeners) and the current isLiked flag. The row has already been
     * redrawn before this runs. The request is enqueued, so the caller returns at once and the
     * outcome arrives later on the callback.
     */
    private void voteComment(int reviewId, CommentItemView commentItemView, String voteType) {
        Utils.getInstance().logStep("AdapterCommentRankingVoteCommentRanking");

        AppLog.debug("VoteCommentRankinngType" , "Type:" + voteType);

        Call<NotificationResponse> callVoteComment =
                ApiClient.createDefault().getApiService()
                        .setPageReviewStatus("voteReview", reviewId,
                                voteType, isLiked);
        callVoteComment.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call,
                          Response<NotificationResponse> response) {
                // Retrofit treats any HTTP 2xx status as successful; every other status lands in
                // the error log.
                if (response.isSuccessful()) {
                    AppLog.debug("VoteCommentRankinngSuccess" , response.message() +
                            ":" + isLiked);

                } else {
                    AppLog.error("VoteCommentRankinngError" , ""+response.message());
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                // Network or conversion failures arrive here with no response; only the message is
                // logged.
                AppLog.error("VoteCommentRankinngFailure" , ""+t.getMessage());
            }
        });
    }

    /**
     * Fills the row from the review at position. It then attaches listeners that capture that
     * review and the row's view, so a later tap acts on the review bound at that moment.
     */
    @Override
    public void onBindViewHolder(CheckViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterCommentRankingOnBindViewHolder");
        // position is always below getItemCount, which never exceeds the list size, so this lookup
        // stays in range.
        Review review = this.ranking.getRankingCommentList().get(position);

        CommentItemView commentItemView = holder.getCheckView();
        commentItemView.loadUserImage(review.getPicture(),
                holder.getCheckView().getContext());
        commentItemView.setUsername(review.getUsername());
        commentItemView.setDate(review.getReviewDate());
        commentItemView.setComment(review.getDetail());
        commentItemView.setLikeNumber(review.getPositive());
        commentItemView.setDisLikeNumber(review.getNegative());
        commentItemView.setReplyNumber(review.getTotalReply());
        commentItemView.setHasPositive(review.getHasPositive());
        commentItemView.setHasNegative(review.getHasNegative());
        // The reply screen receives the container id and the review itself as a Parcelable in its
        // arguments.
        commentItemView.setBtnReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommentRankingCommentItemBtnReplyClick");
                androidx.fragment.app.Fragment commentRankingReplyFragment =
                        CommentRankingReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(CommentRankingReplyFragment.containerIdKey,
                        containerId);
                bundle.putParcelable(CommentRankingReplyFragment.rankingCommentKey, review);
                commentRankingReplyFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add, rather than replace, keeps the list fragment underneath, and addToBackStack
                // lets Back return to it.
                fragmentTransaction.add(containerId, commentRankingReplyFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        commentItemView.setBtnLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommentRankingCommentItemBtnLikeClick");

                // A selected like button means this tap withdraws the like. The counter is reduced
                // with a floor of zero: text "3" gives 2, while "1" or "0" give 0 through the else
                // branch.
                if (commentItemView.getBtnCommentItemLike().isSelected()) {
                    isLiked = false;
                    // The count is parsed from the button's text, so that text must be a plain
                    // integer or parseInt throws NumberFormatException.
                    int countLess = Integer
                            .parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1;
                    if (countLess > 0) {
                        commentItemView.setLikeNumber(Integer.parseInt(
                                commentItemView.getBtnCommentItemLike().getText().toString()) - 1);
                    }else{
                        commentItemView.setLikeNumber(0);
                    }

                    commentItemView.getBtnCommentItemLike().setSelected(isLiked);
                } else {
                    // A new like adds one to the counter ("4" becomes 5). If a dislike was active,
                    // the dislike counter drops by one, again floored at zero, because the two
                    // choices are exclusive.
                    isLiked = true;
                    commentItemView.setLikeNumber(Integer.parseInt(
                            commentItemView.getBtnCommentItemLike().getText().toString()) + 1);
                    if(commentItemView.getBtnCommentItemDisLike().isSelected()) {
                        int countLess2 = Integer
                                .parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1;
                        if (countLess2 > 0) {
                            commentItemView.setDisLikeNumber(Integer.parseInt(
                                    commentItemView.getBtnCommentItemDisLike()
                                            .getText().toString()) - 1);
                        }else{
                            commentItemView.setDisLikeNumber(0);
                        }
                    }

                    commentItemView.getBtnCommentItemLike().setSelected(isLiked);
                    // With isLiked true this deselects the dislike button, leaving only like
                    // selected.
                    commentItemView.getBtnCommentItemDisLike().setSelected( !isLiked );
                }

                // The row state is updated and kept before the request goes out, so the screen
                // shows the tap without waiting for the server.
                commentItemView.keepVote(review);
                // Every like tap sends "Recommend", both when it selects and when it withdraws.
                // The isLiked value set above is what distinguishes the two cases.
                voteComment(review.getId(), commentItemView,
                        "Recommend");
            }
        });

        commentItemView.setBtnDisLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommentRankingCommentItemBtnDisLikeClick");
                // Mirror of the like branch: a selected dislike is withdrawn and its counter
                // lowered, floored at zero. isLiked is set to false here too.
                if (commentItemView.getBtnCommentItemDisLike().isSelected()) {
                    isLiked = false;
                    int countLess = Integer
                            .parseInt(commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1;
                    if (countLess > 0) {
                        commentItemView.setDisLikeNumber(Integer.parseInt(
                                commentItemView.getBtnCommentItemDisLike().getText().toString()) - 1);
                    }else {
                        commentItemView.setDisLikeNumber(0);
                    }
                    commentItemView.getBtnCommentItemDisLike().setSelected(isLiked);
                }

                else {
                    // Here isLiked true means "this tap selects". Dislike becomes selected and
                    // like is cleared, with the like counter lowered if it was active.
                    isLiked = true;

                    commentItemView.setDisLikeNumber(Integer.parseInt(
                            commentItemView.getBtnCommentItemDisLike().getText().toString()) + 1);
                    if(commentItemView.getBtnCommentItemLike().isSelected()) {
                        int countLess2 = Integer
                                .parseInt(commentItemView.getBtnCommentItemLike().getText().toString()) - 1;
                        if (countLess2 > 0) {
                            commentItemView.setLikeNumber(Integer.parseInt(
                                    commentItemView.getBtnCommentItemLike()
                                            .getText().toString()) - 1);
                        }else {
                            commentItemView.setLikeNumber(0);
                        }
                    }

                    commentItemView.getBtnCommentItemDisLike().setSelected(isLiked);
                    commentItemView.getBtnCommentItemLike().setSelected( !isLiked);
                }
                commentItemView.keepVote(review);
                // Every dislike tap sends "NotRecommend"; isLiked tells whether it was set or
                // withdrawn.
                voteComment(review.getId(), commentItemView, "NotRecommend");
            }
        });

        commentItemView.setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommentRankingCommentItemUserProfileClick");

                // The user id is read from the current ranking at the bound position when tapped,
                // not from the captured review.
                Utils.getInstance().goToUserProfile(ranking.getRankingCommentList().get(position).getUserId(),
                        containerId, fragmentManager);

            }
        });


        commentItemView.setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommentRankingCommentItemUsernameClick");

                Utils.getInstance().goToUserProfile(ranking.getRankingCommentList().get(position).getUserId(),
                        containerId, fragmentManager);

            }
        });
    }

    /**
     * Every row gets the same fragment manager, container id and activity. Its width fills the
     * list and its height wraps its content.
     */
    @Override
    public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCommentRankingOnCreateViewHolder");

        FrameLayout frameLayout = new CommentItemView(parent.getContext(),
                fragmentManager,
                containerId,
                activity);
        RecyclerView.LayoutParams layoutParams =
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        frameLayout.setLayoutParams(layoutParams);
        return new CheckViewHolder(frameLayout);
    }

    /**
     * Only swaps the data source. The caller has to notify the adapter for the list to redraw.
     */
    public void setRanking(ReviewSummary ranking) {
        this.ranking = ranking;
    }

    /**
     * Returns zero when ranking or its list is null. With a nonzero count it returns the smaller
     * of count and the list size: count 5 with 8 reviews gives 5, and count 5 with 3 reviews gives
     * 3. Otherwise it returns the full list size.
     */
    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommentRankingGetItemCount");

        if (this.ranking == null) {
            return 0;
        }
        if (this.ranking.getRankingCommentList() == null) {
            return 0;
        }
        if (this.count != 0) {
            if (this.ranking.getRankingCommentList().size() >= this.count) {
                return this.count;
            }else{
                return this.ranking.getRankingCommentList().size();
            }
        }

        return this.ranking.getRankingCommentList().size();
    }
}
