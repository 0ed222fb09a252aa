/*
 * Wraps a RecyclerView row whose item view must be a CommunityNewsView; any other view makes the
 * constructor's cast throw, and getImageGridView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageGridViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityNewsView imageGridView;
    public ImageGridViewHolder(View view) {
        super(view);
        imageGridView = (com.torrivik.view.CommunityNewsView) view;
    }

    public com.torrivik.view.CommunityNewsView getImageGridView() {
        return imageGridView;
    }
}
