/*
 * Holds a ProductGroupCardView-typed field returned by getEmptyView; its protected constructor
 * limits creation to subclasses or this package.
 */
package com.torrivik.view.holder;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductGroupCardView emptyView;

    public com.torrivik.view.ProductGroupCardView getEmptyView() {
        return emptyView;
    }

    // Constructed without an item view.
    protected EmptyViewHolder() {
        super(null);
    }

}
