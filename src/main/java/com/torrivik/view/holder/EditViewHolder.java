/*
 * Wraps a RecyclerView row whose item view must be a BrandTrendingView; the constructor casts it
 * and getEditView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EditViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.BrandTrendingView editView;
    public EditViewHolder(View view) {
        super(view);
        editView = (com.torrivik.view.BrandTrendingView) view;
    }

    public com.torrivik.view.BrandTrendingView getEditView() {
        return editView;
    }
}
