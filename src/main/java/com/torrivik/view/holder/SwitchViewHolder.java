/*
 * Wraps a RecyclerView row whose item view must be the item package's PromotionView; the
 * constructor casts it once and getSwitchView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwitchViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.item.PromotionView switchView;
    public SwitchViewHolder(View view) {
        super(view);
        switchView = (com.torrivik.view.item.PromotionView) view;
    }

    public com.torrivik.view.item.PromotionView getSwitchView() {
        return switchView;
    }
}
