/*
 * Wraps a RecyclerView row whose item view must be a ProductGroupCard; the constructor casts it
 * once and getSummaryView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SummaryViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductGroupCard summaryView;
    public SummaryViewHolder(View view) {
        super(view);
        summaryView = (com.torrivik.view.ProductGroupCard) view;
    }

    public com.torrivik.view.ProductGroupCard getSummaryView() {
        return summaryView;
    }
}
