/*
 * Wraps a RecyclerView row whose item view must be a RecentlyViewedItemView, cast once in the
 * constructor and returned typed by getCardView.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.RecentlyViewedItemView;

public class CardViewHolder extends RecyclerView.ViewHolder {
    RecentlyViewedItemView cardView;
    public CardViewHolder(View view) {
        super(view);
        cardView = (RecentlyViewedItemView) view;
    }

    public RecentlyViewedItemView getCardView() {
        return cardView;
    }
}
