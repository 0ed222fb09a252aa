/*
 * Wraps a RecyclerView row whose item view must be a MerchantTrendingView; the constructor casts
 * it once and getHeaderView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.MerchantTrendingView headerView;
    public HeaderViewHolder(View view) {
        super(view);
        headerView = (com.torrivik.view.MerchantTrendingView) view;
    }

    public com.torrivik.view.MerchantTrendingView getHeaderView() {
        return headerView;
    }
}
