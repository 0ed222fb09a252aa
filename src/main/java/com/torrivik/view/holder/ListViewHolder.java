/*
 * Wraps a RecyclerView row whose item view must be a RankingDetailView; the constructor casts it
 * once and getListView returns that reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.RankingDetailView listView;
    public ListViewHolder(View view) {
        super(view);
        listView = (com.torrivik.view.RankingDetailView) view;
    }

    public com.torrivik.view.RankingDetailView getListView() {
        return listView;
    }
}
