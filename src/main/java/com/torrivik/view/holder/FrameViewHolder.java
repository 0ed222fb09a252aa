/*
 * Wraps a RecyclerView row whose item view must be a ReviewImageView; the constructor casts it
 * once and getFrameView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.ReviewImageView;

public class FrameViewHolder extends RecyclerView.ViewHolder {
    ReviewImageView frameView;
    public FrameViewHolder(View view) {
        super(view);
        frameView = (ReviewImageView) view;
    }

    public ReviewImageView getFrameView() {
        return frameView;
    }
}
