/*
 * Holds one brand's name, image string and numeric ID, which Gson fills from the JSON keys
 * BrandName, BrandImage and BrandID, and passes them between Android components as a Parcelable.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrandInfo2 implements Parcelable {
    @SerializedName("BrandName")
    private String brandName;

    @SerializedName("BrandImage")
    private String brandImage;

    @SerializedName("BrandID")
    private int brandId;

    /**
     * Reads the fields in the same order writeToParcel writes them, two strings and then an int;
     * reordering only one side would shift every later value.
     */
    protected BrandInfo2(Parcel in) {
        brandName = in.readString();
        brandImage = in.readString();
        brandId = in.readInt();
    }

    /**
     * TrendingData uses this creator to rebuild each element of its typed list of brands.
     */
    public static final Creator<BrandInfo2> CREATOR = new Creator<BrandInfo2>() {
        @Override
        public BrandInfo2 createFromParcel(Parcel in) {
            return new BrandInfo2(in);
        }

        @Override
        public BrandInfo2[] newArray(int size) {
            return new BrandInfo2[size];
        }
    };

    public int getBrandId() {
        return brandId;
    }

    public String getBrandImage() {
        return brandImage;
    }

    public String getBrandName() {
        return brandName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandName);
        dest.writeString(brandImage);
        dest.writeInt(brandId);
    }
}
