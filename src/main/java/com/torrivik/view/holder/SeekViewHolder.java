/*
 * Wraps a RecyclerView row whose item view must be a CommentOverlay; the constructor casts it once
 * and getSeekView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeekViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommentOverlay seekView;
    public SeekViewHolder(View view) {
        super(view);
        seekView = (com.torrivik.view.CommentOverlay) view;
    }

    public com.torrivik.view.CommentOverlay getSeekView() {
        return seekView;
    }
}
