/*
 * Feeds a RecyclerView with the user's brand review history. setReviews stores a ReviewHistory,
 * and getItemCount reports the size of its review list. onCreateViewHolder builds a
 * BrandReviewView for each row, and onBindViewHolder fills it with the review's logo, detail text,
 * brand name and date. Every callback also logs a step name through Utils.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.model3.ReviewHistory;
import com.torrivik.merchant2.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.holder.BrandReviewViewHolder;
import com.torrivik.view.setting.BrandReviewView;

public class ProfileBrandReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ReviewHistory reviews;

    public ProfileBrandReviewAdapter(FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterProfileBrandReviewConstructor");
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfileBrandReviewGetItemCount");
        // Returns 0 while no history or no review list is set, so an unloaded adapter shows an
        // empty list instead of throwing.
        return reviews != null && reviews.getHistoryReview() != null ? reviews.getHistoryReview().size() : 0;
    }

    /**
     * This method has no null checks. RecyclerView only asks for positions below getItemCount, and
     * that count is nonzero only when the list exists.
     */
    public Object getItem(int position) {
        return reviews.getHistoryReview().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterProfileBrandReviewOnBindViewHolder");
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // returns a BrandReviewViewHolder every time.
        BrandReviewViewHolder brandReviewViewHolder = (BrandReviewViewHolder) holder;
        BrandReviewView view = brandReviewViewHolder.getView();
        Review reviewAlt = (Review) getItem(position);
        view.setIvBrand(reviewAlt.getLogo());
        view.setTvContent(reviewAlt.getDetail());
        view.setTvBrandName(reviewAlt.getBrand());
        view.setTvRecentlyDate(reviewAlt.getReviewDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfileBrandReviewOnCreateViewHolder");
        BrandReviewView itemView = new BrandReviewView(viewGroup.getContext());
        return new BrandReviewViewHolder(itemView);
    }

    /**
     * This only replaces the reference and calls no notify method, so the list redraws with the
     * new data only after something refreshes the adapter.
     */
    public void setReviews(ReviewHistory reviews) {
        this.reviews = reviews;
    }
}
