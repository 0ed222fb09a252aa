/*
 * Wraps a RecyclerView row whose item view must be the item package's BrandReviewView; the
 * constructor casts it once and getTextView returns it typed.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.item.BrandReviewView textView;
    public TextViewHolder(View view) {
        super(view);
        textView = (com.torrivik.view.item.BrandReviewView) view;
    }

    public com.torrivik.view.item.BrandReviewView getTextView() {
        return textView;
    }
}
