/*
 * Holds a price range, rank and click figures and groups of ProductDetail lists, as Gson reads
 * them from JSON, and can be passed between Android components as a Parcelable. Gson fills all
 * nine fields, including the productGroups array. The Parcel path writes and reads only the eight
 * scalar and String fields, in the same order on both sides, so an instance rebuilt from a parcel
 * returns null from getProductGroups.
 */
package com.torrivik.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductGroupSummary implements Parcelable {
    /**
     * Each array element is one group, itself a list of ProductDetail. getProductGroups hands out
     * this same array, so changes made by callers show up here.
     */
    @SerializedName("productGroups")
    private ArrayList<ProductDetail>[] productGroups;
    @SerializedName("brand_current_rank")
    private int brandCurrentRank;
    @SerializedName("brand_avg_click")
    private int brandAvgClick;
    @SerializedName("minPrice")
    private double minPrice;
    @SerializedName("avg_click")
    private int avgClick;
    @SerializedName("maxPrice")
    private double maxPrice;
    @SerializedName("youtubeLink2")
    private String youtubeLink2;
    @SerializedName("youtubeLink1")
    private String youtubeLink1;
    @SerializedName("current_rank")
    private int currentRank;

    public ProductGroupSummary() {
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public ArrayList<ProductDetail>[] getProductGroups() {
        return productGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly: int, int, double, int, double, String,
     * String, int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(brandCurrentRank);
        parcel.writeInt(brandAvgClick);
        parcel.writeDouble(minPrice);
        parcel.writeInt(avgClick);
        parcel.writeDouble(maxPrice);
        parcel.writeString(youtubeLink2);
        parcel.writeString(youtubeLink1);
        parcel.writeInt(currentRank);
    }

    public static final Parcelable.Creator<ProductGroupSummary> CREATOR
    = new Parcelable.Creator<ProductGroupSummary>() {
    public ProductGroupSummary createFromParcel(Parcel in) {
    return new ProductGroupSummary(in);
    }

    public ProductGroupSummary[] newArray(int size) {
    return new ProductGroupSummary[size];
    }
    };

    protected ProductGroupSummary(Parcel parcel) {
        brandCurrentRank = parcel.readInt();
        brandAvgClick = parcel.readInt();
        minPrice = parcel.readDouble();
        avgClick = parcel.readInt();
        maxPrice = parcel.readDouble();
        youtubeLink2 = parcel.readString();
        youtubeLink1 = parcel.readString();
        currentRank = parcel.readInt();
    }
}
