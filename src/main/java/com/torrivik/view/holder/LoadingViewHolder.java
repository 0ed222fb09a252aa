/*
 * Wraps a RecyclerView row that must be a HomeTitleTab; the constructor's cast throws
 * ClassCastException for any other view.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.view.HomeTitleTab;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View view) {
        super(view);
        HomeTitleTab plainview = (HomeTitleTab) view;
    }
}
