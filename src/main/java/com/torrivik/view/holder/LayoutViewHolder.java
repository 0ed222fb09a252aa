/*
 * Wraps a RecyclerView row whose item view must be a GuideCard; the constructor casts it once and
 * getLayoutView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.GuideCard layoutView;
    public LayoutViewHolder(View view) {
        super(view);
        layoutView = (com.torrivik.view.GuideCard) view;
    }

    public com.torrivik.view.GuideCard getLayoutView() {
        return layoutView;
    }
}
