/*
 * Keeps the item view as a BrandReviewView from the moment the holder is built, so the adapter's
 * binding code gets the typed row from getView without casting it each time.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a BrandReviewView.
 */
public class BrandReviewViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.BrandReviewView view;
    public BrandReviewViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.setting.BrandReviewView) view;
    }

    public com.torrivik.view.setting.BrandReviewView getView() {
        return view;
    }
}
