/*
 * Wraps a RecyclerView row whose item view must be a CommentItemView, cast once in the constructor
 * and returned typed by getCheckView.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CheckViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommentItemView checkView;
    public CheckViewHolder(View view) {
        super(view);
        checkView = (com.torrivik.view.CommentItemView) view;
    }

    public com.torrivik.view.CommentItemView getCheckView() {
        return checkView;
    }
}
