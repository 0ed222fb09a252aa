/*
 * Shows a list of reviews from a ReviewSummary as CommentOverlay rows and handles the actions on
 * each row. onBindViewHolder fills a row from the Review at its position and attaches listeners.
 * The like and dislike buttons change the counts and selection on the row at once, copy them back
 * into the Review so later binds match, and then send a vote through voteComment. The reply button
 * and the user's image or name push a fragment into containerId through the stored
 * FragmentManager. setRankingData must supply the data before rows bind, and the liked field is
 * shared by all rows and written just before each vote is sent.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.ApiClient;
import com.torrivik.community.CommunityReplyFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.model.Review;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommentOverlay;
import com.torrivik.view.holder.SeekViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityCommentAdapter extends RecyclerView.Adapter<SeekViewHolder> {

    /**
     * Passed on to each CommentOverlay and used for every fragment this adapter opens in
     * containerId, the reply screen and user profiles alike.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds the review list that every row reads from and writes back to; it is null until
     * setRankingData is called, and getItemCount treats that as an empty list.
     */
    private ReviewSummary rankingData;
    /**
     * Shared by all rows: each like or dislike click sets it to true when the click selects the
     * button and to false when it clears it, and voteComment sends whatever value it holds at that
     * moment.
     */
    private boolean liked = true;
    private Activity activity;
    private int containerId;
    /**
     * Counts onCreateViewHolder calls for the debug log only; setRankingData resets it to 0.
     */
    private int countCreate = 0;
    /**
     * The context argument is not kept; rows take their context from the parent ViewGroup in
     * onCreateViewHolder.
     */
    public CommunityCommentAdapter(Context context, FragmentManager pFragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterCommunityCommentConstructor");
        this.fragmentManager=pFragmentManager;
        this.activity=activity;
        this.containerId=containerId;
    }

    /**
     * Sends a vote for one review id in the background, with the current value of liked and a type
     * of Recommend or NotRecommend. The row has already changed its counts before this call, and
     * the callback only logs the outcome, so a failed or rejected request leaves the row as the
     * user set it.
     */
    private void voteComment(int commentId, CommentOverlay seekView,String type) {
        Utils.getInstance().logStep("AdapterCommunityCommentVoteCommentRanking");
        AppLog.debug("VoteCommentRankinngType","Type:"+type);
        Call<NotificationResponse> call = ApiClient
                .createDefault()
                .getApiService().setPageReviewStatus("voteReview", commentId, type, liked);

        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    AppLog.debug("VoteCommentRankinngSuccess", response.message() + ":" + liked);
                } else {
                    AppLog.error("VoteCommentRankinngError", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppLog.error("VoteCommentRankinngFailure", "" + t.getMessage());
            }
        });
    }

    @Override
    public void onBindViewHolder(final SeekViewHolder holder, final int position) {
        AppLog.debug("AdapterCommunityComment","Pos"+position);
        Utils.getInstance().logStep("AdapterCommunityCommentOnBindViewHolder");
        // Each bind reads the Review fresh from the list, so counts and flags written back by
        // earlier clicks show again when the row is reused.
        final Review ranking = rankingData.getRankingCommentList().get(position);
        holder.getSeekView().setImageUser(ranking.getPicture());
        holder.getSeekView().setUserName(ranking.getUsername());
        holder.getSeekView().setDetail(ranking.getDetail());
        holder.getSeekView().setDate(ranking.getReviewDate());
        holder.getSeekView().setLikeCount(ranking.getPositive());
        holder.getSeekView().setDisLikeCount(ranking.getNegative());
        holder.getSeekView().setReplyCount(ranking.getTotalReply());
        // These flags are the 1 or 0 values that the like and dislike handlers below write back
        // into the Review.
        holder.getSeekView().setHasLike(ranking.getHasPositive());
        holder.getSeekView().setHasDisLike(ranking.getHasNegative());
        holder.getSeekView().setImageList(ranking.getImageList());
        AppLog.debug("ImageList",""+ranking.getImageList().length);
        holder.getSeekView().setBtnReplyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnReplyClick");
                Bundle b=new Bundle();
                b.putString(AnalyticsTracker.readQaReply, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, b);
                // Read from the list at click time and handed to CommunityReplyFragment as a
                // Parcelable, together with containerId.
                Review rankingCommentDao = rankingData.getRankingCommentList().get(position);
                Fragment mainFragmentHome = CommunityReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                bundle.putParcelable("ranking_comment_dao", rankingCommentDao );
                mainFragmentHome.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // add keeps the list fragment in the container under the reply screen, and
                // addToBackStack lets the back button pop the reply and return to the list.
                fragmentTransaction.add(containerId, mainFragmentHome);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        holder.getSeekView().setBtnLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnLikeClick");
                // The button's selected state decides the action: a selected like is undone, and
                // an unselected like is set and clears any dislike.
                if (holder.getSeekView().getBtnLike().isSelected()) {
                    liked = false;
                    // Counts are read back from the button text, so that text must hold a plain
                    // integer. An undo lowers the count but not below 0: 5 becomes 4, while 1 or 0
                    // gives 0.
                    if(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()) - 1>0) {
                        holder.getSeekView().setLikeCount(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()) - 1);
                    }
                    else{
                        holder.getSeekView().setLikeCount(0);
                    }
                    holder.getSeekView().getBtnLike().setSelected(liked);
                } else {
                    liked = true;
                    // Setting a like adds one, so 7 becomes 8. If the dislike was selected, its
                    // count drops by one with the same floor of 0, and setting it to !liked clears
                    // its selection.
                    holder.getSeekView().setLikeCount(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()) + 1);
                    if (holder.getSeekView().getBtnDisLike().isSelected()) {
                        if(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()) - 1>0) {
                            holder.getSeekView().setDisLikeCount(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()) - 1);
                        }
                        else{
                            holder.getSeekView().setDisLikeCount(0);
                        }
                    }
                    holder.getSeekView().getBtnLike().setSelected(liked);
                    holder.getSeekView().getBtnDisLike().setSelected(!liked);
                }
                // Sent after the row is updated, so liked already says whether this click set or
                // cleared the like.
                voteComment(ranking.getId(), holder.getSeekView(),"Recommend");
                // Both counts are copied from the button text into the Review, so a later bind
                // shows the new totals.
                rankingData.getRankingCommentList().get(position).setPositive(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()));
                rankingData.getRankingCommentList().get(position).setNegative(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()));
                // Both flags are cleared first, so an undo that leaves neither button selected
                // stores 0 for each.
                rankingData.getRankingCommentList().get(position).setHasPositive(0);
                rankingData.getRankingCommentList().get(position).setHasNegative(0);
                // Each selected button then sets its own flag to 1. If both were selected, the
                // dislike check runs last and its 0/1 result is what stays.
                if (holder.getSeekView().getBtnLike().isSelected()) {
                    rankingData.getRankingCommentList().get(position).setHasPositive(1);
                    rankingData.getRankingCommentList().get(position).setHasNegative(0);
                }
                if (holder.getSeekView().getBtnDisLike().isSelected()) {
                    rankingData.getRankingCommentList().get(position).setHasPositive(0);
                    rankingData.getRankingCommentList().get(position).setHasNegative(1);
                }
            }
        });
        // Works like the like handler with the buttons swapped: here liked is true when the
        // dislike is being set and false when it is undone, and the vote type is NotRecommend.
        holder.getSeekView().setBtnDisLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnDislikeClick");
                if (holder.getSeekView().getBtnDisLike().isSelected()) {
                    liked = false;
                    if(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()) - 1>0) {
                        holder.getSeekView().setDisLikeCount(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()) - 1);
                    }
                    else{
                        holder.getSeekView().setDisLikeCount(0);
                    }
                    holder.getSeekView().getBtnDisLike().setSelected(liked);
                } else {
                    liked = true;
                    holder.getSeekView().setDisLikeCount(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()) + 1);
                    if (holder.getSeekView().getBtnLike().isSelected()) {
                        if(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString())-1>0) {
                            holder.getSeekView().setLikeCount(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()) - 1);
                        }
                        else{
                            holder.getSeekView().setLikeCount(0);
                        }
                    }
                    holder.getSeekView().getBtnDisLike().setSelected(liked);
                    holder.getSeekView().getBtnLike().setSelected(!liked);
                }
                voteComment(ranking.getId(), holder.getSeekView(),"NotRecommend");
                rankingData.getRankingCommentList().get(position).setNegative(Integer.parseInt(holder.getSeekView().getBtnDisLike().getText().toString()));
                rankingData.getRankingCommentList().get(position).setPositive(Integer.parseInt(holder.getSeekView().getBtnLike().getText().toString()));
                // The flags are rebuilt as in the like handler: both are cleared first, then each
                // is set from its button's selected state.
                rankingData.getRankingCommentList().get(position).setHasPositive(0);
                rankingData.getRankingCommentList().get(position).setHasNegative(0);
                if (holder.getSeekView().getBtnLike().isSelected()) {
                    rankingData.getRankingCommentList().get(position).setHasPositive(1);
                    rankingData.getRankingCommentList().get(position).setHasNegative(0);
                }
                if (holder.getSeekView().getBtnDisLike().isSelected()) {
                    rankingData.getRankingCommentList().get(position).setHasPositive(0);
                    rankingData.getRankingCommentList().get(position).setHasNegative(1);
                }
            }
        });
        holder.getSeekView().setUserProfileImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemUserProfileClick");
                // The user id is read from the list at click time, and the image and the name both
                // open that same profile.
                int userid = rankingData.getRankingCommentList().get(position).getUserId();
                Utils.getInstance().goToUserProfile(userid, containerId, fragmentManager);
            }
        });
        holder.getSeekView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemUserNameClick");
                int userid = rankingData.getRankingCommentList().get(position).getUserId();
                Utils.getInstance().goToUserProfile(userid, containerId, fragmentManager);
            }
        });
    }

    @Override
    public SeekViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterCommunityCommentOnCreateViewHolder");
        countCreate++;
        AppLog.debug("AdapterCommunityComment","countCreate"+countCreate);
        // Each row is a CommentOverlay built in code and given the adapter's FragmentManager,
        // containerId and Activity. Full width with wrapped height lets a row grow with its text
        // and images.
        FrameLayout frameLayout = new CommentOverlay(viewGroup.getContext(), fragmentManager, containerId,activity);
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SeekViewHolder(frameLayout);
    }

    /**
     * Replaces the list without notifying the RecyclerView, so rows change only after the adapter
     * is refreshed.
     */
    public void setRankingData(ReviewSummary rankingData) {
        countCreate=0;
        this.rankingData = rankingData;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommunityCommentGetItemCount");

        // A null summary and a null list both count as no rows.
        return rankingData == null ? 0 : (rankingData.getRankingCommentList() == null ? 0 : rankingData.getRankingCommentList().size());
    }

}
