/*
 * Wraps a RecyclerView row whose item view must be a ReviewItemView; the constructor casts it once
 * and getTagView returns it.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.ReviewItemView;

public class TagViewHolder extends RecyclerView.ViewHolder {
    ReviewItemView tagView;
    public TagViewHolder(View view) {
        super(view);
        tagView = (ReviewItemView) view;
    }

    public ReviewItemView getTagView() {
        return tagView;
    }
}
