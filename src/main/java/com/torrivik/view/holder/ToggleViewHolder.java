/*
 * Wraps a RecyclerView row whose item view must be an ArticleWithImageBackgroundCard; any other
 * view makes the constructor's cast throw ClassCastException, and getToggleView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ToggleViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ArticleWithImageBackgroundCard toggleView;
    public ToggleViewHolder(View view) {
        super(view);
        toggleView = (com.torrivik.view.ArticleWithImageBackgroundCard) view;
    }

    public com.torrivik.view.ArticleWithImageBackgroundCard getToggleView() {
        return toggleView;
    }
}
