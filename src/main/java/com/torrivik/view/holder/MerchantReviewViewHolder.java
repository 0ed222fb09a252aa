/*
 * Stores the item view cast to MerchantReviewView when the holder is built, so binding code reads
 * the typed merchant review row from getView on each rebind with no repeated casts.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a MerchantReviewView.
 */
public class MerchantReviewViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.MerchantReviewView view;
    public MerchantReviewViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.setting.MerchantReviewView) view;
    }

    public com.torrivik.view.setting.MerchantReviewView getView() {
        return view;
    }
}
