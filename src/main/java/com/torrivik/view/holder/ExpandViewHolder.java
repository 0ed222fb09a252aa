/*
 * Wraps a RecyclerView row whose item view must be a CategoryRatioView; the constructor casts it
 * once and getExpandView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CategoryRatioView expandView;
    public ExpandViewHolder(View view) {
        super(view);
        expandView = (com.torrivik.view.CategoryRatioView) view;
    }

    public com.torrivik.view.CategoryRatioView getExpandView() {
        return expandView;
    }
}
