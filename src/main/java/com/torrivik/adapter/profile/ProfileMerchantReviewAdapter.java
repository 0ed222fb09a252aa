/*
 * Feeds a RecyclerView with the user's merchant review history. setReviews stores a
 * ReviewHistoryAlt, and getItemCount reports the size of its review list. onCreateViewHolder
 * builds a MerchantReviewView per row. onBindViewHolder fills that view with the review's logo,
 * detail text, store name and review date. Every callback logs a step name through Utils.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.model3.ReviewHistoryAlt;
import com.torrivik.merchant2.MerchantReview;
import com.torrivik.util.Utils;
import com.torrivik.view.holder.MerchantReviewViewHolder;
import com.torrivik.view.setting.MerchantReviewView;

public class ProfileMerchantReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ReviewHistoryAlt reviews;

    public ProfileMerchantReviewAdapter(FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterProfileMerchantReviewConstructor");
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfileMerchantReviewGetItemCount");
        // Yields 0 when either the history or its review list is null, so rows appear only once
        // setReviews has supplied a non-null list.
        return reviews != null && reviews.getHistoryReview() != null ? reviews.getHistoryReview().size() : 0;
    }

    public Object getItem(int position) {
        // Indexes straight into the list without checks. This relies on RecyclerView passing only
        // positions below getItemCount.
        return reviews.getHistoryReview().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterProfileMerchantReviewOnBindViewHolder");
        // The cast is valid because onCreateViewHolder creates nothing but
        // MerchantReviewViewHolder instances.
        MerchantReviewViewHolder merchantReviewViewHolder = (MerchantReviewViewHolder) holder;
        MerchantReviewView view = merchantReviewViewHolder.getView();
        MerchantReview reviewAlt = (MerchantReview) getItem(position);
        view.setIvMerchant(reviewAlt.getLogo());
        view.setTvContent(reviewAlt.getDetail());
        // The store name goes into the merchant title field, unlike the brand adapter, which shows
        // a brand name there.
        view.setTvMerchant(reviewAlt.getStore());
        view.setTvRecentlyDate(reviewAlt.getReviewDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfileMerchantReviewOnCreateViewHolder");
        MerchantReviewView itemView = new MerchantReviewView(viewGroup.getContext());
        return new MerchantReviewViewHolder(itemView);
    }

    public void setReviews(ReviewHistoryAlt reviews) {
        // Stores the reference only. Nothing is notified, so visible rows change only after the
        // adapter is refreshed.
        this.reviews = reviews;
    }
}
