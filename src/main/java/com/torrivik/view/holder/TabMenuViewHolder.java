/*
 * Stores the item view cast to CommunityTabMenuView, so getTabMenuView hands binding code the
 * typed tab menu row each time the holder is reused.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a CommunityTabMenuView.
 */
public class TabMenuViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityTabMenuView tabMenuView;
    public TabMenuViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        tabMenuView = (com.torrivik.view.CommunityTabMenuView) view;
    }

    public com.torrivik.view.CommunityTabMenuView getTabMenuView() {
        return tabMenuView;
    }
}
