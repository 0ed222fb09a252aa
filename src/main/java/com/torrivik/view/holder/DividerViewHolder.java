/*
 * Wraps a RecyclerView row whose item view must be a BrowseCategoryView, cast once in the
 * constructor and returned typed by getDividerView.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.BrowseCategoryView dividerView;
    public DividerViewHolder(View view) {
        super(view);
        dividerView = (com.torrivik.view.BrowseCategoryView) view;
    }

    public com.torrivik.view.BrowseCategoryView getDividerView() {
        return dividerView;
    }
}
