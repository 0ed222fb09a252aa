/*
 * Wraps a RecyclerView row whose item view must be a ProductGroupCardView2; any other view makes
 * the constructor's cast throw, and getToolbarView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ToolbarViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ProductGroupCardView2 toolbarView;
    public ToolbarViewHolder(View view) {
        super(view);
        toolbarView = (com.torrivik.view.ProductGroupCardView2) view;
    }

    public com.torrivik.view.ProductGroupCardView2 getToolbarView() {
        return toolbarView;
    }
}
