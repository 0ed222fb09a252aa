/*
 * Holds one CouponResponse that grows as coupon pages are merged in, and reports how many coupons
 * it holds. The holder and its list are created on first merge; setCoupons replaces the holder
 * outright.
 */
package com.torrivik.promotions;

import com.torrivik.api.model.CouponResponse;

import java.util.ArrayList;

public class CouponStore{
    CouponResponse coupons;

    public void mergeCoupons(CouponResponse response) {

        if (coupons == null) {
            coupons = new CouponResponse();
        }

        if(coupons.getCouponList() == null) {
            coupons.setCouponList(new ArrayList<>());
        }

        // Inserting at size() appends, so order is kept across pages: 3 held plus 2 received gives
        // 5.
        coupons.getCouponList().addAll(coupons.getCouponList().size(), response.getCouponList());
    }

    public int getCouponCount() {
        // Zero while either the holder or its list is null.
        if (coupons == null)
            return 0;
        if (coupons.getCouponList() == null)
            return 0;
        return coupons.getCouponList().size();
    }

    public CouponResponse getCoupons() {
        return coupons;
    }

    public void setCoupons(CouponResponse coupons) {
        this.coupons = coupons;
    }
}
