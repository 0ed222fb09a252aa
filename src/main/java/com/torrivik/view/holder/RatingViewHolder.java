/*
 * Wraps a RecyclerView row whose item view must be a ReviewCampaignView; the constructor casts it
 * once and getRatingView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.ReviewCampaignView;

public class RatingViewHolder extends RecyclerView.ViewHolder {
    ReviewCampaignView ratingView;
    public RatingViewHolder(View view) {
        super(view);
        ratingView = (ReviewCampaignView) view;
    }

    public ReviewCampaignView getRatingView() {
        return ratingView;
    }
}
