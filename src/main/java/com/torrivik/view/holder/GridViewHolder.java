/*
 * Wraps a RecyclerView row whose item view must be a CommunityArticleView; the constructor casts
 * it once and getGridView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityArticleView gridView;
    public GridViewHolder(View view) {
        super(view);
        gridView = (com.torrivik.view.CommunityArticleView) view;
    }

    public com.torrivik.view.CommunityArticleView getGridView() {
        return gridView;
    }
}
