/*
 * Wraps a RecyclerView row whose item view must be a SpecialForYouHead; the constructor casts it
 * once and getButtonView returns that typed reference.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.SpecialForYouHead buttonView;
    public ButtonViewHolder(View view) {
        super(view);
        buttonView = (com.torrivik.view.SpecialForYouHead) view;
    }

    public com.torrivik.view.SpecialForYouHead getButtonView() {
        return buttonView;
    }
}
