/*
 * Feeds a RecyclerView with the reviews held in the history list of a ProductReviewHistory that
 * the caller sets through setProductReviewData. Each row is a ReviewItemView wrapped in a
 * TagViewHolder. Binding hands that view the whole history plus the row index, then wires the
 * vote, reply and profile clicks. A reply tap pushes a ReviewReplyFragment into containerId on the
 * shared FragmentManager, and a profile tap passes the same container and manager to
 * Utils.goToUserProfile. getItemCount reports zero while the history or its list is null, so rows
 * appear only once data is set and the adapter is notified.
 */
package com.torrivik.product.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewHistory;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewItemView;
import com.torrivik.view.holder.TagViewHolder;

public class ProductReviewAdapter
        extends RecyclerView.Adapter<TagViewHolder> {
    private Activity activity;
    private FragmentManager fragmentManager;
    private
    @IdRes
    int containerId;
    /**
     * Source for every row; replaced wholesale by setProductReviewData and read again inside each
     * click listener rather than copied at bind time.
     */
    private ProductReviewHistory productReviewData;
    private TagViewHolder lastViewHolder;

    public ProductReviewAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterProductReviewConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(@NonNull final TagViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterProductReviewOnBindViewHolder");
        if (Utils.getInstance().isEnabled()) {
            // The id is logged only when the Utils switch is on, and concatenating with an empty
            // string turns the id into text for the logger.
            AppLog.debug("ProductReviewId", productReviewData.getHistoryReviews().get(position).getId() + "");
        }
        // The view gets the whole history and the index rather than a single review, so it reads
        // its own fields out of the list.
        holder.getTagView().bindHistoryReviewAt(productReviewData, holder.getTagView().getContext(), position);
        holder.getTagView().setImageList(productReviewData.getHistoryReviews().get(position).getImageList());

        // The vote handlers receive the review object itself, so they act on that instance instead
        // of looking it up again when tapped.
        holder.getTagView().setVoteUpProductClick(productReviewData.getHistoryReviews().get(position));
        holder.getTagView().setVoteDownProductClick(productReviewData.getHistoryReviews().get(position));

        holder.getTagView().setBtnReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductReviewReviewItemBtnReplyClick");
                // Looked up when the tap happens, using the position captured when this row was
                // bound.
                ProductReview review = productReviewData.getHistoryReviews().get(position);
                AppLog.debug("ReplyId", review.getId() + "");
                Fragment fragment = ReviewReplyFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                // The review goes in as a Parcelable, so the fragment reads it back from its
                // arguments instead of needing a live reference to this adapter's data.
                bundle.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, review);
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add leaves the list's screen in place underneath, and the back stack entry lets
                // Back pop the reply screen to return to the list.
                fragmentTransaction.add(containerId, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        holder.getTagView().setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductReviewReviewItemUserProfileClick");
                // The picture and the user name both send the review author's user id through the
                // same profile navigation.
                Utils.getInstance().goToUserProfile(productReviewData.getHistoryReviews().get(position).getUserId(), containerId, fragmentManager);
            }
        });

        holder.getTagView().setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProductReviewReviewItemUserNameClick");
                Utils.getInstance().goToUserProfile(productReviewData.getHistoryReviews().get(position).getUserId(), containerId, fragmentManager);
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProductReviewOnCreateViewHolder");
        // Each row view receives the activity, fragment manager and container so it can open
        // screens itself; the parent viewGroup is not used for its context.
        FrameLayout frameProductLayout = new ReviewItemView(activity, fragmentManager, containerId);

        // Rows fill the list's width and take the height of their own content.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameProductLayout.setLayoutParams(layoutParams);
        lastViewHolder = new TagViewHolder(frameProductLayout);
        return lastViewHolder;

    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProductReviewGetCount");
        // A missing history and a missing review list both give an empty list rather than a
        // NullPointerException.
        if (productReviewData == null) {
            return 0;
        } else if (productReviewData.getHistoryReviews() == null) {
            return 0;
        } else {
            return productReviewData.getHistoryReviews().size();
        }
    }

    /**
     * Only swaps the reference; the caller must notify the adapter before the RecyclerView
     * redraws.
     */
    public void setProductReviewData(ProductReviewHistory productReviewData) {
        this.productReviewData = productReviewData;
    }
}
