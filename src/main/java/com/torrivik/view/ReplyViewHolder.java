package com.torrivik.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a RecyclerView item whose view must be a CompareItemView; otherwise the constructor's cast
 * throws ClassCastException. getView returns that cast view.
 */
public class ReplyViewHolder extends RecyclerView.ViewHolder {

    CompareItemView view;

    public ReplyViewHolder(View itemView) {
        super(itemView);

        view = (CompareItemView) itemView;
    }

    public CompareItemView getView() {
        return view;
    }
}
