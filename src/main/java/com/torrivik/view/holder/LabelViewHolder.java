/*
 * Wraps a RecyclerView row whose item view must be a CardImageWithTextView; the constructor casts
 * it once and getLabelView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LabelViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CardImageWithTextView labelView;
    public LabelViewHolder(View view) {
        super(view);
        labelView = (com.torrivik.view.CardImageWithTextView) view;
    }

    public com.torrivik.view.CardImageWithTextView getLabelView() {
        return labelView;
    }
}
