/*
 * Wraps a RecyclerView row whose item view must be a CommunityCommentNewsView; any other view
 * makes the constructor's cast throw, and getContentView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContentViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityCommentNewsView contentView;
    public ContentViewHolder(View view) {
        super(view);
        contentView = (com.torrivik.view.CommunityCommentNewsView) view;
    }

    public com.torrivik.view.CommunityCommentNewsView getContentView() {
        return contentView;
    }
}
