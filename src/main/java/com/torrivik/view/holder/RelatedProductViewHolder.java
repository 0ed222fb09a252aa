/*
 * Keeps the item view typed as RelatedProductCardView from creation, so getCardView returns the
 * card ready for binding without a cast on each rebind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a RelatedProductCardView.
 */
public class RelatedProductViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.RelatedProductCardView cardView;
    public RelatedProductViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        cardView = (com.torrivik.view.RelatedProductCardView) view;
    }

    public com.torrivik.view.RelatedProductCardView getCardView() {
        return cardView;
    }
}
