/*
 * Shows a page of product comments in a RecyclerView, one ProductCommentItemView per comment with
 * the author's picture, name, date, text, like state and counts. setData supplies the CommentPage,
 * and getItemCount sizes the list from it. The like button updates the row and the Comment object
 * together, then sends the change through ApiClient and only logs the answer. The reply button
 * opens ProductCommentReplyFragment with the comment, and the user name and picture both open that
 * user's profile in the same container.
 */
package com.torrivik.search.adapter;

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
import com.torrivik.search.ProductCommentReplyFragment;
import com.torrivik.brand.Comment;
import com.torrivik.brand.CommentPage;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCommentItemView;
import com.torrivik.view.holder.HintViewHolder;

import retrofit2.Response;

public class AdapterProductComment extends RecyclerView.Adapter<HintViewHolder> {

    private FragmentManager fragmentManager;
    private int containerId;
    private CommentPage commentList;
    /**
     * Counts view holders this adapter has created; it is used only in the debug log.
     */
    private int createCount = 0;

    public AdapterProductComment(Context context, FragmentManager fragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterProductCommentConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterProductCommentOnCreateViewHolder");
        createCount++;
        AppLog.debug("AdapterProductComment", "countCreate" + createCount);
        FrameLayout layout = new ProductCommentItemView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        HintViewHolder viewHolder = new HintViewHolder(layout);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HintViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterProductCommentOnBindViewHolder");
        AppLog.debug("AdapterProductComment", "Pos" + position);
        // Needs setData with a non-null comment list; getItemCount keeps position inside it.
        final Comment comment = commentList.getComments().get(position);
        holder.getHintView().loadPictureImage(comment.getPictureUrl(),
                holder.getHintView().getContext());

        holder.getHintView().setUsername(comment.getUserName());
        holder.getHintView().setDate(comment.getCreateDate());
        holder.getHintView().setDetail(comment.getDetail());
        // Like state and counts come from the model, so a recycled row shows this comment's values
        // rather than the previous one's.
        holder.getHintView().setHasLike(comment.getHasLike());
        holder.getHintView().setLikeCount(comment.getLikeCount());
        holder.getHintView().setReplyCount(comment.getTotalReply());

        holder.getHintView().setBtnLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentProductCommentItemBtnLikeClick");
                // The button's selected flag is the on-screen like state and its text is the
                // count. Selected with text 7 becomes unselected with 6; unselected with 7 becomes
                // selected with 8. Text that isn't a plain integer makes parseInt throw
                // NumberFormatException.
                if (holder.getHintView().getBtnLike().isSelected()) {
                    holder.getHintView().getBtnLike().setSelected(false);

                    holder.getHintView().setLikeCount(Integer.parseInt(holder.getHintView().getBtnLike().getText().toString()) - 1);
                } else {
                    holder.getHintView().getBtnLike().setSelected(true);

                    holder.getHintView().setLikeCount(Integer.parseInt(holder.getHintView().getBtnLike().getText().toString()) + 1);
                }
                // The comment keeps the new state, so the row shows it again when it is rebound.
                comment.setHasLike(holder.getHintView().getBtnLike().isSelected() ? 1 : 0);
                // The stored count is read back from the button text written just above.
                comment.setLikeCount(Integer.parseInt(holder.getHintView().getBtnLike().getText().toString()));

                // The request carries the comment id and the same fixed arguments for both like
                // and unlike, and it goes out after the local change.
                retrofit2.Call<NotificationResponse> notificationService = ApiClient.createDefault().getApiService()
                        .updateProductComment("actionComment", comment.getCommentId(), 0, "comment");
                notificationService.enqueue(new retrofit2.Callback<NotificationResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<NotificationResponse> call, Response<NotificationResponse> response) {
                        if (response.isSuccessful()) {
                            NotificationResponse notificationResponse = response.body();
                            if (notificationResponse != null) {
                                AppLog.debug("ProductCommentLikeSuccess", notificationResponse.getStatus());
                            }
                        } else {
                            AppLog.error("ProductCommentLikeError", "" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<NotificationResponse> call, Throwable t) {
                        AppLog.error("ProductCommentLikeFailure", "" + t.getMessage());
                    }
                });
            }
        });

        holder.getHintView().setBtnReplyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentProductCommentItemBtnReplyClick");
                // Re-reads the comment by the bound position; putParcelable needs Comment to be
                // Parcelable, and the reply screen reads it under product_comment_dao.
                Comment comment = commentList.getComments().get(position);
                Fragment fragment = ProductCommentReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                bundle.putParcelable("product_comment_dao", comment);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Added without a tag on top of the current screen; back removes it.
                transaction.add(containerId, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        holder.getHintView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentProductCommentItemUsernameClick");
                // The name and picture listeners do the same thing, opening the commenter's
                // profile in this adapter's container.
                Utils.getInstance().goToUserProfile(commentList.getComments().get(position).getUserId(),
                        containerId, fragmentManager);
            }
        });

        holder.getHintView().setUserImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductCommentProductCommentItemUserImageClick");
                Utils.getInstance().goToUserProfile(commentList.getComments().get(position).getUserId(),
                        containerId, fragmentManager);
            }
        });
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProductCommentGetItemCount");
        // A null page or a null list both give 0 rows.
        return commentList == null ? 0 : commentList.getComments() == null ? 0 : commentList.getComments().size();
    }

    public void setData(CommentPage commentList) {
        this.commentList = commentList;
    }
}
