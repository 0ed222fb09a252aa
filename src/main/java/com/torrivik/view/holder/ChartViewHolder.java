/*
 * Wraps a RecyclerView row whose item view must be a ProductSuggestView; the constructor casts it
 * once and getChartView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChartViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductSuggestView chartView;
    public ChartViewHolder(View view) {
        super(view);
        chartView = (com.torrivik.view.ProductSuggestView) view;
    }

    public com.torrivik.view.ProductSuggestView getChartView() {
        return chartView;
    }
}
