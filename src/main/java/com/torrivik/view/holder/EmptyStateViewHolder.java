/*
 * Holds a ProductCardView-typed field returned by getEmptyStateView; the constructor is protected,
 * so only subclasses or this package create instances.
 */
package com.torrivik.view.holder;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyStateViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductCardView emptyStateView;

    public com.torrivik.view.ProductCardView getEmptyStateView() {
        return emptyStateView;
    }

    // Constructed without an item view.
    protected EmptyStateViewHolder() {
        super(null);
    }

}
