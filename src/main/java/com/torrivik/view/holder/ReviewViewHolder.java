/*
 * Wraps a RecyclerView row whose item view must be a ReviewSearchResultView; the constructor casts
 * it once and getReviewView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.ReviewSearchResultView;

public class ReviewViewHolder extends RecyclerView.ViewHolder {
    ReviewSearchResultView reviewView;
    public ReviewViewHolder(View view) {
        super(view);
        reviewView = (ReviewSearchResultView) view;
    }

    public ReviewSearchResultView getReviewView() {
        return reviewView;
    }
}
