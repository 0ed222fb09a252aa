/*
 * Stores the item view cast once to ProductReviewView, so binding code can take the typed review
 * row from getView each time the holder is reused.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a ProductReviewView.
 */
public class ProductReviewViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.ProductReviewView view;
    public ProductReviewViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.setting.ProductReviewView) view;
    }

    public com.torrivik.view.setting.ProductReviewView getView() {
        return view;
    }
}
