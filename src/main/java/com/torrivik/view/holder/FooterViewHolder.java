/*
 * Wraps a RecyclerView row whose item view must be a RecentlyViewedView; the constructor casts it
 * once and getFooterView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.RecentlyViewedView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    RecentlyViewedView footerView;
    public FooterViewHolder(View view) {
        super(view);
        footerView = (RecentlyViewedView) view;
    }

    public RecentlyViewedView getFooterView() {
        return footerView;
    }
}
