/*
 * Wraps a RecyclerView row whose item view must be a MysteryBoxView; the constructor casts it once
 * and getTabView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TabViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.MysteryBoxView tabView;
    public TabViewHolder(View view) {
        super(view);
        tabView = (com.torrivik.view.MysteryBoxView) view;
    }

    public com.torrivik.view.MysteryBoxView getTabView() {
        return tabView;
    }
}
