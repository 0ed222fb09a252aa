/*
 * Holds the two lists of Category objects that make up one home result, promotion_and_coupon and
 * category, and passes them between components as a Parcel.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeResponse implements Parcelable {

    private ArrayList<Category> promotion_and_coupon;
    private ArrayList<Category> category;

    public HomeResponse() {
    }

    public ArrayList<Category> getCategory() {
        return category;
    }

    public ArrayList<Category> getPromotion_and_coupon() {
        return promotion_and_coupon;
    }

    public void setCategory(ArrayList<Category> category) {
        this.category = category;
    }

    public void setPromotion_and_coupon(ArrayList<Category> promotion_and_coupon) {
        this.promotion_and_coupon = promotion_and_coupon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Both lists share the Category type, so only their order tells them apart. Swapping these
        // writes without swapping the reads still parses, but silently exchanges the two lists.
        parcel.writeTypedList(this.promotion_and_coupon);
        parcel.writeTypedList(this.category);
    }

    protected HomeResponse(Parcel in) {
        // Reads promotion_and_coupon first to match writeToParcel; each Category inside rebuilds
        // its own nested sub-category and brand lists.
        this.promotion_and_coupon = in.createTypedArrayList(Category.CREATOR);
        this.category = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Creator<HomeResponse> CREATOR = new Creator<HomeResponse>() {
        public HomeResponse createFromParcel(Parcel source) {
            return new HomeResponse(source);
        }

        public HomeResponse[] newArray(int size) {
            return new HomeResponse[size];
        }
    };

}
