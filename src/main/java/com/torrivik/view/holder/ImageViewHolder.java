/*
 * Wraps a RecyclerView row whose item view must be a HeaderTextView; the constructor casts it once
 * and getImageView returns that reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ImageViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.HeaderTextView imageView;
    public ImageViewHolder(View view) {
        super(view);
        imageView = (com.torrivik.view.HeaderTextView) view;
    }

    public com.torrivik.view.HeaderTextView getImageView() {
        return imageView;
    }
}
