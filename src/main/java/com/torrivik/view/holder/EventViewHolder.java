/*
 * Casts the item view once to CommunityEventView and keeps it, so getEventView returns the typed
 * event row each time the holder is bound.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a CommunityEventView.
 */
public class EventViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityEventView eventView;
    public EventViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        eventView = (com.torrivik.view.CommunityEventView) view;
    }

    public com.torrivik.view.CommunityEventView getEventView() {
        return eventView;
    }
}
