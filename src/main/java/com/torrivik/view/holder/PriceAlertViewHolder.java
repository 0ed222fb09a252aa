/*
 * Keeps the item view as a PriceAlertItemView, cast once in the constructor, so getView gives
 * binding code the typed price alert row on every rebind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a PriceAlertItemView.
 */
public class PriceAlertViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.PriceAlertItemView view;
    public PriceAlertViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.setting.PriceAlertItemView) view;
    }

    public com.torrivik.view.setting.PriceAlertItemView getView() {
        return view;
    }
}
