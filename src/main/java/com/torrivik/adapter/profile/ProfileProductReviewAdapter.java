/*
 * Feeds a RecyclerView with the user's product review history. setReviews stores a
 * ReviewHistoryBatch, and getItemCount reports the size of its review list. onCreateViewHolder
 * builds a ProductReviewView for each row. onBindViewHolder fills that view with the review title,
 * product name, image, detail text and review date. Every callback logs a step name through Utils.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.util.Utils;
import com.torrivik.view.holder.ProductReviewViewHolder;
import com.torrivik.view.setting.ProductReviewView;

public class ProfileProductReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ReviewHistoryBatch reviews;

    public ProfileProductReviewAdapter(FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterProfileProductReviewConstructor");
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfileProductReviewGetItemCount");
        // Returns 0 unless both the batch and its review list are non-null, so an adapter with no
        // data yet renders nothing.
        return reviews != null && reviews.getHistoryReview() != null ? reviews.getHistoryReview().size() : 0;
    }

    public Object getItem(int position) {
        // This method is unchecked and depends on RecyclerView only requesting positions below the
        // count reported above.
        return reviews.getHistoryReview().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterProfileProductReviewOnBindViewHolder");
        // The cast holds because onCreateViewHolder produces only ProductReviewViewHolder
        // instances.
        ProductReviewViewHolder productReviewViewHolder = (ProductReviewViewHolder) holder;
        ProductReviewView view = productReviewViewHolder.getView();
        ProductReview reviewAlt = (ProductReview) getItem(position);
        // Views are recycled, so the title line is made visible on every bind before its text is
        // set. This keeps each row independent of whatever the view showed before.
        view.setTvHeadContentVisibility(View.VISIBLE);
        view.setTvHeadContent(reviewAlt.getTitle());
        view.setTvTopic(reviewAlt.getName());
        view.setIvProfile(reviewAlt.getImage());
        view.setTvContent(reviewAlt.getDetail());
        view.setTvRecentlyDate(reviewAlt.getReviewDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfileProductReviewOnCreateViewHolder");
        ProductReviewView itemView = new ProductReviewView(viewGroup.getContext());
        return new ProductReviewViewHolder(itemView);
    }

    public void setReviews(ReviewHistoryBatch reviews) {
        // Only stores the reference. No change is signalled, so the list shows the new reviews
        // after the adapter is refreshed.
        this.reviews = reviews;
    }
}
