/*
 * Wraps a RecyclerView row whose item view must be a LoadMoreView; the constructor casts it once
 * and getRowView returns it.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RowViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.LoadMoreView rowView;
    public RowViewHolder(View view) {
        super(view);
        rowView = (com.torrivik.view.LoadMoreView) view;
    }

    public com.torrivik.view.LoadMoreView getRowView() {
        return rowView;
    }
}
