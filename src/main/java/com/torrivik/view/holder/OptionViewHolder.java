/*
 * Wraps a RecyclerView row whose item view must be an ImageCardView; the constructor casts it once
 * and getOptionView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OptionViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ImageCardView optionView;
    public OptionViewHolder(View view) {
        super(view);
        optionView = (com.torrivik.view.ImageCardView) view;
    }

    public com.torrivik.view.ImageCardView getOptionView() {
        return optionView;
    }
}
