/*
 * Wraps a RecyclerView row whose item view must be a PriceAlertNotificationView; any other view
 * makes the constructor's cast throw ClassCastException, and getBadgeView returns it.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BadgeViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.PriceAlertNotificationView badgeView;
    public BadgeViewHolder(View view) {
        super(view);
        badgeView = (com.torrivik.view.PriceAlertNotificationView) view;
    }

    public com.torrivik.view.PriceAlertNotificationView getBadgeView() {
        return badgeView;
    }
}
