/*
 * Wraps a RecyclerView row whose item view must be a RecommendProductView; the constructor casts
 * it once and getMenuView returns that reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.RecommendProductView;

public class MenuViewHolder extends RecyclerView.ViewHolder {
    RecommendProductView menuView;
    public MenuViewHolder(View view) {
        super(view);
        menuView = (RecommendProductView) view;
    }

    public RecommendProductView getMenuView() {
        return menuView;
    }
}
