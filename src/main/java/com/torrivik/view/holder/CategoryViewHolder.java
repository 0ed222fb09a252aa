/*
 * Stores the item view cast to ForYouWhatYouLikeView at creation, so each bind reuses the typed
 * reference from getCategoryView instead of casting again.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a ForYouWhatYouLikeView.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ForYouWhatYouLikeView categoryView;
    public CategoryViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        categoryView = (com.torrivik.view.ForYouWhatYouLikeView) view;
    }

    public com.torrivik.view.ForYouWhatYouLikeView getCategoryView() {
        return categoryView;
    }
}
