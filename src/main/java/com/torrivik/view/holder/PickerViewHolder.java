/*
 * Wraps a RecyclerView row whose item view must be a BrandRankingDetailView; any other view makes
 * the constructor's cast throw, and getPickerView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PickerViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.BrandRankingDetailView pickerView;
    public PickerViewHolder(View view) {
        super(view);
        pickerView = (com.torrivik.view.BrandRankingDetailView) view;
    }

    public com.torrivik.view.BrandRankingDetailView getPickerView() {
        return pickerView;
    }
}
