/*
 * Holds a row view that must be a YoutubeVideoView; any other view type throws ClassCastException
 * at the constructor's cast.
 */
package com.torrivik.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    YoutubeVideoView itemView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = (YoutubeVideoView) itemView;
    }

    public YoutubeVideoView getItemView() {
        return itemView;
    }


}
