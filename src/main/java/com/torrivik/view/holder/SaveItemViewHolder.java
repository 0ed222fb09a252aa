/*
 * Holds the item view as a SaveItemView, cast once when the holder is built, so getView gives
 * binding code the typed saved item row on every rebind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a SaveItemView.
 */
public class SaveItemViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.setting.SaveItemView view;
    public SaveItemViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        this.view = (com.torrivik.view.setting.SaveItemView) view;
    }

    public com.torrivik.view.setting.SaveItemView getView() {
        return view;
    }
}
