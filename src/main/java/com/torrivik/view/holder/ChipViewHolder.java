/*
 * Wraps a RecyclerView row whose item view must be a ReplyItemView; the constructor casts it and
 * getChipView returns it.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.ReplyItemView;

public class ChipViewHolder extends RecyclerView.ViewHolder {
    ReplyItemView chipView;
    public ChipViewHolder(View view) {
        super(view);
        chipView = (ReplyItemView) view;
    }

    public ReplyItemView getChipView() {
        return chipView;
    }
}
