/*
 * Wraps a RecyclerView row whose item view must be a CommunityCommentView; the constructor casts
 * it once and getScrollView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityCommentView scrollView;
    public ScrollViewHolder(View view) {
        super(view);
        scrollView = (com.torrivik.view.CommunityCommentView) view;
    }

    public com.torrivik.view.CommunityCommentView getScrollView() {
        return scrollView;
    }
}
