/*
 * Keeps the item view typed as ForYouCategoryView, cast once on creation, so getView returns it
 * ready for binding without a cast on every bind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a ForYouCategoryView.
 */
public class ForYouViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ForYouCategoryView view;
    public ForYouViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.ForYouCategoryView) view;
    }

    public com.torrivik.view.ForYouCategoryView getView() {
        return view;
    }
}
