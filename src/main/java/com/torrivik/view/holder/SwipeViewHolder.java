/*
 * Wraps a RecyclerView row whose item view must be a ProductCardView2; the constructor casts it
 * once and getSwipeView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductCardView2 swipeView;
    public SwipeViewHolder(View view) {
        super(view);
        swipeView = (com.torrivik.view.ProductCardView2) view;
    }

    public com.torrivik.view.ProductCardView2 getSwipeView() {
        return swipeView;
    }
}
