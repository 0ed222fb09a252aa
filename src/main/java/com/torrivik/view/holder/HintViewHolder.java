/*
 * Wraps a RecyclerView row whose item view must be a ProductCommentItemView; the constructor casts
 * it once and getHintView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HintViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductCommentItemView hintView;
    public HintViewHolder(View view) {
        super(view);
        hintView = (com.torrivik.view.ProductCommentItemView) view;
    }

    public com.torrivik.view.ProductCommentItemView getHintView() {
        return hintView;
    }
}
