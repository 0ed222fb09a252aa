/*
 * Casts the item view once to QaListItemView and keeps it, so getQaListItemView gives binding code
 * the typed row whenever the holder is rebound.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a QaListItemView.
 */
public class QaViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.QaListItemView qaListItemView;
    public QaViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        qaListItemView = (com.torrivik.view.QaListItemView) view;
    }

    public com.torrivik.view.QaListItemView getQaListItemView() {
        return qaListItemView;
    }
}
