/*
 * Carries a catalog category's id and name, which Gson maps from the catId and catName JSON keys,
 * and passes them as a Parcel; CouponResponse holds a list of these.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CatalogCategory implements Parcelable {

    @SerializedName("catId")
    private int catId;

    @SerializedName("catName")
    private String catName;

    protected CatalogCategory(Parcel in) {
        catId = in.readInt();
        catName = in.readString();
    }

    public int getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public static final Creator<CatalogCategory> CREATOR = new Creator<CatalogCategory>() {
        @Override
        public CatalogCategory createFromParcel(Parcel in) {
            return new CatalogCategory(in);
        }

        @Override
        public CatalogCategory[] newArray(int size) {
            return new CatalogCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: catId as an int first, then catName as a
        // string.
        dest.writeInt(catId);
        dest.writeString(catName);
    }
}
