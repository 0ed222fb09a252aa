/*
 * Wraps a RecyclerView row whose item view must be a BrandReviewCard; the constructor casts it
 * once and getProgressView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.BrandReviewCard progressView;
    public ProgressViewHolder(View view) {
        super(view);
        progressView = (com.torrivik.view.BrandReviewCard) view;
    }

    public com.torrivik.view.BrandReviewCard getProgressView() {
        return progressView;
    }
}
