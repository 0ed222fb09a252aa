/*
 * Wraps a RecyclerView row whose item view must be an ArticleCommunityView; the constructor casts
 * it once and getCustomView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ArticleCommunityView customView;
    public CustomViewHolder(View view) {
        super(view);
        customView = (com.torrivik.view.ArticleCommunityView) view;
    }

    public com.torrivik.view.ArticleCommunityView getCustomView() {
        return customView;
    }
}
