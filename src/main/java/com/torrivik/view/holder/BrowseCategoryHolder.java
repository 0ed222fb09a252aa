/*
 * Casts the item view once to FacetItemView and stores it, so binding code can reach the row's own
 * setters through getBrowseCategoryView on every rebind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a FacetItemView.
 */
public class BrowseCategoryHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.FacetItemView browseCategoryView;
    public BrowseCategoryHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        browseCategoryView = (com.torrivik.view.FacetItemView) view;
    }

    public com.torrivik.view.FacetItemView getBrowseCategoryView() {
        return browseCategoryView;
    }
}
