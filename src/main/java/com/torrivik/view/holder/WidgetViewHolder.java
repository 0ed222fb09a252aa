/*
 * Wraps a RecyclerView row whose item view must be an ArticleWithImageTopCard; any other view
 * makes the constructor's cast throw, and getWidgetView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ArticleWithImageTopCard widgetView;
    public WidgetViewHolder(View view) {
        super(view);
        widgetView = (com.torrivik.view.ArticleWithImageTopCard) view;
    }

    public com.torrivik.view.ArticleWithImageTopCard getWidgetView() {
        return widgetView;
    }
}
