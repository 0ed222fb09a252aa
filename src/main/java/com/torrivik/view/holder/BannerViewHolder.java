/*
 * Wraps a RecyclerView row whose item view must be a RankingItemView, cast once in the constructor
 * and handed out typed by getBannerView.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.RankingItemView bannerView;
    public BannerViewHolder(View view) {
        super(view);
        bannerView = (com.torrivik.view.RankingItemView) view;
    }

    public com.torrivik.view.RankingItemView getBannerView() {
        return bannerView;
    }
}
