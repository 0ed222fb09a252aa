/*
 * Wraps a RecyclerView row whose item view must be a MerchantProductCardView; the constructor
 * casts it once and getPanelView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PanelViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.MerchantProductCardView panelView;
    public PanelViewHolder(View view) {
        super(view);
        panelView = (com.torrivik.view.MerchantProductCardView) view;
    }

    public com.torrivik.view.MerchantProductCardView getPanelView() {
        return panelView;
    }
}
