/*
 * Holds its item view as a CouponView, cast once in the constructor, so getCouponView hands
 * binding code the typed coupon row on every rebind.
 */
package com.torrivik.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose item view must be a CouponView.
 */
public class CouponViewHolder extends RecyclerView.ViewHolder {
    com.torrivik.view.item.CouponView couponView;
    public CouponViewHolder(View view) {
        super(view);
        // A ClassCastException is thrown here if the adapter passes any other view type.
        couponView = (com.torrivik.view.item.CouponView) view;
    }

    public com.torrivik.view.item.CouponView getCouponView() {
        return couponView;
    }
}
