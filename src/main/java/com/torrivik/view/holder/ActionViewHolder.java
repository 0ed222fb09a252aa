/*
 * Wraps a RecyclerView row whose item view must be a SearchBrowseView; the constructor casts it
 * once and getActionView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.SearchBrowseView;

public class ActionViewHolder extends RecyclerView.ViewHolder {
    SearchBrowseView actionView;
    public ActionViewHolder(View view) {
        super(view);
        actionView = (SearchBrowseView) view;
    }

    public SearchBrowseView getActionView() {
        return actionView;
    }
}
