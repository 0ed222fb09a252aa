/*
 * Wraps a RecyclerView row whose item view must be a HomeTabView; the constructor casts it once
 * and getSpinnerView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpinnerViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.HomeTabView spinnerView;
    public SpinnerViewHolder(View view) {
        super(view);
        spinnerView = (com.torrivik.view.HomeTabView) view;
    }

    public com.torrivik.view.HomeTabView getSpinnerView() {
        return spinnerView;
    }
}
