/*
 * Wraps a RecyclerView row whose item view must be a CommunityReviewView; the constructor casts it
 * once and getMapView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MapViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.CommunityReviewView mapView;
    public MapViewHolder(View view) {
        super(view);
        mapView = (com.torrivik.view.CommunityReviewView) view;
    }

    public com.torrivik.view.CommunityReviewView getMapView() {
        return mapView;
    }
}
