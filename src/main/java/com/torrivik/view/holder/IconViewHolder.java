/*
 * Wraps a RecyclerView row whose item view must be a SurveyCreditCardView; the constructor casts
 * it once and getIconView returns that reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.SurveyCreditCardView;

public class IconViewHolder extends RecyclerView.ViewHolder {
    SurveyCreditCardView iconView;
    public IconViewHolder(View view) {
        super(view);
        iconView = (SurveyCreditCardView) view;
    }

    public SurveyCreditCardView getIconView() {
        return iconView;
    }
}
