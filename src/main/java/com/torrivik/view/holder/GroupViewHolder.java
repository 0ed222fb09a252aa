/*
 * Wraps a RecyclerView row whose item view must be a BrowseByShopView; the constructor casts it
 * once and getGroupView returns that reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.BrowseByShopView groupView;
    public GroupViewHolder(View view) {
        super(view);
        groupView = (com.torrivik.view.BrowseByShopView) view;
    }

    public com.torrivik.view.BrowseByShopView getGroupView() {
        return groupView;
    }
}
