/*
 * Bundles the parts of one coupon result: a count plus lists of campaigns, promotions to show,
 * stores and catalog categories. Gson fills them from the JSON keys in the annotations, and the
 * object can be passed between Android components as a Parcel. The showcoupon and category keys
 * differ from the field names, so a change on the JSON side needs the annotation changed, not the
 * field.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponResponse implements Parcelable {

    /**
     * Stored as its own number, not derived from couponList; nothing here checks that it equals
     * couponList.size().
     */
    @SerializedName("couponCountList")
    private int couponCountList;

    @SerializedName("couponList")
    private ArrayList<Campaign> couponList;

    @SerializedName("showcoupon")
    private ArrayList<ShowPromotion> showCoupon;

    @SerializedName("storeList")
    private ArrayList<StoreItem> storeList;

    @SerializedName("category")
    private ArrayList<CatalogCategory> categorys;

    public CouponResponse() {
    }

    public ArrayList<CatalogCategory> getCategorys() {
        return categorys;
    }

    public int getCouponCountList() {
        return couponCountList;
    }

    public ArrayList<Campaign> getCouponList() {
        return couponList;
    }

    public ArrayList<ShowPromotion> getShowCoupon() {
        return showCoupon;
    }

    public ArrayList<StoreItem> getStoreList() {
        return storeList;
    }

    public void setCategorys(ArrayList<CatalogCategory> categorys) {
        this.categorys = categorys;
    }

    public void setCouponCountList(int couponCountList) {
        this.couponCountList = couponCountList;
    }

    public void setCouponList(ArrayList<Campaign> couponList) {
        this.couponList = couponList;
    }

    public void setShowCoupon(ArrayList<ShowPromotion> showCoupon) {
        this.showCoupon = showCoupon;
    }

    public void setStoreList(ArrayList<StoreItem> storeList) {
        this.storeList = storeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the count first, then the four lists in fixed order; the Parcel constructor reads
        // them back in that same order, using the matching CREATOR for each element type. A null
        // list is written as -1 and read back as null, e.g. a response with no storeList key keeps
        // storeList null after a round trip.
        out.writeInt(couponCountList);
        out.writeTypedList(couponList);
        out.writeTypedList(showCoupon);
        out.writeTypedList(storeList);
        out.writeTypedList(categorys);
    }

    protected CouponResponse(Parcel in) {
        couponCountList = in.readInt();
        couponList = in.createTypedArrayList(Campaign.CREATOR);
        showCoupon = in.createTypedArrayList(ShowPromotion.CREATOR);
        storeList = in.createTypedArrayList(StoreItem.CREATOR);
        categorys = in.createTypedArrayList(CatalogCategory.CREATOR);
    }

    public static final Creator<CouponResponse> CREATOR = new Creator<CouponResponse>() {
        public CouponResponse createFromParcel(Parcel source) {
            return new CouponResponse(source);
        }

        public CouponResponse[] newArray(int size) {
            return new CouponResponse[size];
        }
    };
}
