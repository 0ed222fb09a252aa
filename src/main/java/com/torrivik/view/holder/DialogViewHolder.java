/*
 * Wraps a RecyclerView row whose item view must be a PromotionCardView; the constructor casts it
 * once and getDialogView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DialogViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.PromotionCardView dialogView;
    public DialogViewHolder(View view) {
        super(view);
        dialogView = (com.torrivik.view.PromotionCardView) view;
    }

    public com.torrivik.view.PromotionCardView getDialogView() {
        return dialogView;
    }
}
