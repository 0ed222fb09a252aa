/*
 * Wraps a RecyclerView row that must be a RecentSearchResultView; the constructor's cast throws
 * ClassCastException for any other view type.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.RecentSearchResultView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
        RecentSearchResultView plainview = (RecentSearchResultView) view;
    }
}
