/*
 * Binds the Review comments of a ReviewSummary into CommunityCommentView rows and wires each row's
 * buttons. Like and dislike taps change the counts and selection on the buttons at once, using the
 * numbers in the button text. They then send the vote through ApiClient and copy the new counts
 * and flags back into the Review, so later rebinds agree. Reply and profile taps open screens in
 * the container held by the fragment manager. Share sends a text link built from shareBaseUrl and
 * the comment id, and flag opens a report dialog only while the flag icon is not selected.
 * setCommentList must supply the data; until then getItemCount reports zero.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.community.CommunityReplyFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.model.Review;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityCommentView;
import com.torrivik.view.holder.ScrollViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityCommentAdapter extends RecyclerView.Adapter<ScrollViewHolder> {

    private Activity activity;
    /**
     * Used for the share chooser and its title; activity is used for analytics, flag texts and
     * building rows.
     */
    private Context context;
    private int containerId;
    private FragmentManager fragmentManager;
    private ReviewSummary commentList;
    /**
     * Shared by every row, overwritten by each like or dislike tap and then sent with the vote. It
     * records whether the tap turned its button on (true) or off (false), not like versus dislike;
     * the type string tells those apart.
     */
    private boolean liked = true;
    /**
     * Counts the view holders created since the last setCommentList; it is only logged.
     */
    private int createdCount = 0;
    /**
     * Prefix for shared links; stays null until setShareBaseUrl is called.
     */
    private String shareBaseUrl;

    public CommunityCommentAdapter(Context context, FragmentManager fragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterCommunityCommentConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public ScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCommunityCommentOnCreateViewHolder");
        createdCount++;
        AppLog.debug("AdapterCommunityComment", "countCreate" + createdCount);

        CommunityCommentView itemView = new CommunityCommentView(parent.getContext(), fragmentManager, containerId, activity);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ScrollViewHolder scrollViewHolder = new ScrollViewHolder(itemView);
        return scrollViewHolder;
    }

    public void setShareBaseUrl(String shareBaseUrl) {
        this.shareBaseUrl = shareBaseUrl;
    }

    public void setCommentList(ReviewSummary commentList) {
        // Resetting the counter restarts the creation log for each new list. Nothing is notified
        // here, so the caller refreshes the list.
        createdCount = 0;
        this.commentList = commentList;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommunityCommentGetItemCount");
        if (commentList == null) {
            return 0;
        }

        if (commentList.getRankingCommentList() == null) {
            return 0;
        }

        return commentList.getRankingCommentList().size();
    }

    /**
     * Sends the vote asynchronously after the row has already been updated. Both the reply and any
     * failure are only logged, so a failed request leaves the local counts changed.
     */
    private void voteComment(final int id, final CommunityCommentView commentView, String type) {
        Utils.getInstance().logStep("AdapterCommunityCommentVoteCommentRanking");
        AppLog.debug("VoteCommentRankinngType", "Type:" + type);
        // The current value of liked goes with the request, so the tap handler must set it before
        // calling this.
        Call<NotificationResponse> call = ApiClient.createDefault().getService().setPageReviewStatus("voteReview", id, type, liked);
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
    public void onBindViewHolder(final ScrollViewHolder holder, final int position) {
        AppLog.debug("AdapterCommunityComment", "Pos" + position);
        Utils.getInstance().logStep("AdapterCommunityCommentOnBindViewHolder");
        // position indexes the list directly and must be below getItemCount.
        final Review review = commentList.getRankingCommentList().get(position);
        holder.getScrollView().loadProfileImage(review.getPicture(), holder.getScrollView().getContext());
        holder.getScrollView().setUsername(review.getUsername());
        holder.getScrollView().setDetail(review.getDetail());
        holder.getScrollView().setDate(review.getReviewDate());
        holder.getScrollView().setLikeCount(review.getPositive());
        holder.getScrollView().setDisLikeCount(review.getNegative());
        holder.getScrollView().setReplyCount(review.getTotalReply());
        // Counts and vote flags are set on every bind so a recycled row shows this review's votes.
        holder.getScrollView().setHasLike(review.getHasPositive());
        holder.getScrollView().setHasDisLike(review.getHasNegative());
        holder.getScrollView().setPin(review.getPin());
        holder.getScrollView().setImageList(review.getImageList());
        // getImageList returns an array here, and it must not be null for this log line.
        AppLog.debug("ImageList", "" + review.getImageList().length);
        holder.getScrollView().setBtnReplyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnReplyClick");
                // Records a read-reply analytics event before opening the reply screen.
                Bundle eventParams = new Bundle();
                eventParams.putString(AnalyticsTracker.readQaReply, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, eventParams);

                // Read again at tap time instead of using the bound review, so it is whatever the
                // current list holds at this position.
                Review review = commentList.getRankingCommentList().get(position);
                Fragment newFragment = CommunityReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                // The reply screen receives the whole review as a Parcelable, together with the
                // container id it should use.
                bundle.putParcelable("ranking_comment_dao", review);
                newFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Added over the list and put on the back stack, so Back returns to the comments.
                transaction.add(containerId, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


        holder.getScrollView().setBtnLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnLikeClick");

                // A tap on a selected like undoes it. Counts are parsed from the button text,
                // which must be a plain integer or the tap throws NumberFormatException. The count
                // drops by one but not below 0: "4" becomes 3, while "0" would give -1 and is
                // clamped to 0.
                if (holder.getScrollView().getBtnLike().isSelected()) {
                    liked = false;
                    if (Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()) - 1 > 0) {
                        holder.getScrollView().setLikeCount(Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()) - 1);
                    } else {
                        holder.getScrollView().setLikeCount(0);
                    }
                    holder.getScrollView().getBtnLike().setSelected(liked);
                } else {

                    // A tap on an unselected like adds one. If dislike was selected, its count
                    // drops by one, clamped at 0, and it is deselected: like 4 and dislike 2 with
                    // dislike selected become like 5 and dislike 1.
                    liked = true;
                    holder.getScrollView().setLikeCount(Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()) + 1);
                    if (holder.getScrollView().getBtnDisLike().isSelected()) {
                        if (Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()) - 1 > 0) {
                            holder.getScrollView().setDisLikeCount(Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()) - 1);
                        } else {
                            holder.getScrollView().setDisLikeCount(0);
                        }
                    }


                    holder.getScrollView().getBtnLike().setSelected(liked);
                    holder.getScrollView().getBtnDisLike().setSelected(!liked);

                }

                // The vote is sent as "Recommend" whether the tap set or cleared the like; liked
                // carries which.
                voteComment(review.getId(), holder.getScrollView(), "Recommend");
                // Counts are copied from the button text back into the review, so a later rebind
                // of this position shows what the user sees now.
                commentList.getRankingCommentList().get(position).setPositive(Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()));
                commentList.getRankingCommentList().get(position).setNegative(Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()));
                // Both flags are cleared first, then set from whichever button is now selected.
                commentList.getRankingCommentList().get(position).setHasPositive(0);
                commentList.getRankingCommentList().get(position).setHasNegative(0);

                if (holder.getScrollView().getBtnLike().isSelected()) {
                    commentList.getRankingCommentList().get(position).setHasPositive(1);
                    commentList.getRankingCommentList().get(position).setHasNegative(0);
                }
                // After an unlike neither button is selected, so neither branch runs and both
                // has-flags stay cleared.
                if (holder.getScrollView().getBtnDisLike().isSelected()) {
                    commentList.getRankingCommentList().get(position).setHasPositive(0);
                    commentList.getRankingCommentList().get(position).setHasNegative(1);
                }


            }
        });

        holder.getScrollView().setBtnDisLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnDislikeClick");
                // Same as the like handler with the roles swapped: tapping an unselected dislike
                // while like is selected turns like 5 and dislike 1 into like 4 and dislike 2.
                if (holder.getScrollView().getBtnDisLike().isSelected()) {
                    liked = false;
                    if (Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()) - 1 > 0) {
                        holder.getScrollView().setDisLikeCount(Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()) - 1);
                    } else {
                        holder.getScrollView().setDisLikeCount(0);
                    }
                    holder.getScrollView().getBtnDisLike().setSelected(liked);
                } else {

                    liked = true;
                    holder.getScrollView().setDisLikeCount(Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()) + 1);
                    if (holder.getScrollView().getBtnLike().isSelected()) {
                        if (Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()) - 1 > 0) {
                            holder.getScrollView().setLikeCount(Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()) - 1);
                        } else {
                            holder.getScrollView().setLikeCount(0);
                        }
                    }


                    // liked is true on this path, so dislike ends selected and like deselected.
                    holder.getScrollView().getBtnDisLike().setSelected(liked);
                    holder.getScrollView().getBtnLike().setSelected(!liked);

                }


                // Sent as "NotRecommend", again with liked telling whether the dislike was set or
                // cleared.
                voteComment(review.getId(), holder.getScrollView(), "NotRecommend");
                commentList.getRankingCommentList().get(position).setNegative(Integer.parseInt(holder.getScrollView().getBtnDisLike().getText().toString()));
                commentList.getRankingCommentList().get(position).setPositive(Integer.parseInt(holder.getScrollView().getBtnLike().getText().toString()));
                commentList.getRankingCommentList().get(position).setHasPositive(0);
                commentList.getRankingCommentList().get(position).setHasNegative(0);

                // The flags follow the buttons: after a dislike is undone neither button is
                // selected, and both flags stay 0.
                if (holder.getScrollView().getBtnLike().isSelected()) {
                    commentList.getRankingCommentList().get(position).setHasPositive(1);
                    commentList.getRankingCommentList().get(position).setHasNegative(0);
                }
                if (holder.getScrollView().getBtnDisLike().isSelected()) {
                    commentList.getRankingCommentList().get(position).setHasPositive(0);
                    commentList.getRankingCommentList().get(position).setHasNegative(1);
                }
            }
        });

        AppLog.debug("Flag", "" + review.getFlag());

        // A flag value of 1 selects the flag icon and shows the reported text; the flag tap
        // handler below opens no dialog while the icon is selected.
        if (review.getFlag() == 1) {
            holder.getScrollView().getIvFlag().setSelected(true);
            holder.getScrollView().setTvTextFlag(activity.getString(R.string.reported_qa_flag));
        } else {
            holder.getScrollView().getIvFlag().setSelected(false);
            holder.getScrollView().setTvTextFlag(activity.getString(R.string.report_qa_flag));
        }


        holder.getScrollView().setBtnShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemBtnShareClick");
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The link is the base URL followed directly by the comment id. If setShareBaseUrl
                // was never called, Java string concatenation puts the text "null" in front of the
                // id.
                String shareBody = shareBaseUrl + commentList.getRankingCommentList().get(position).getId();
                AppLog.debug("ShareBody", ""+shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Dealfinder Community");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // Shown as a chooser titled with the share_via string, so the user picks the
                // target app.
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)));
            }
        });

        holder.getScrollView().setUserProfileImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemUserProfileClick");
                // The profile image and the user name both open the profile of the comment's
                // author.
                Utils.getInstance().goToUserProfile(commentList.getRankingCommentList().get(position).getUserId(), containerId, fragmentManager);
            }
        });
        holder.getScrollView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemUserNameClick");
                Utils.getInstance().goToUserProfile(commentList.getRankingCommentList().get(position).getUserId(), containerId, fragmentManager);
            }
        });

        holder.getScrollView().setFlagOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityCommentCommunityCommentItemFlagClick");
                // Opens the dialog only while the flag icon is not selected; the dialog receives
                // the flag icon and label views along with the review id.
                if (!holder.getScrollView().getIvFlag().isSelected()) {
                    Utils.getInstance().showSendFlagDialogWithText(holder.getScrollView().getIvFlag(), holder.getScrollView().getTvTextFlag(), review.getId(), 2, activity);
                }
            }
        });

    }

}
