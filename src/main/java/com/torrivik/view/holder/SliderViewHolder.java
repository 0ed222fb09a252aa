/*
 * Wraps a RecyclerView row whose item view must be an ArticleWithImageLeftCard; any other view
 * makes the constructor's cast throw, and getSliderView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SliderViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.ArticleWithImageLeftCard sliderView;
    public SliderViewHolder(View view) {
        super(view);
        sliderView = (com.torrivik.view.ArticleWithImageLeftCard) view;
    }

    public com.torrivik.view.ArticleWithImageLeftCard getSliderView() {
        return sliderView;
    }
}
