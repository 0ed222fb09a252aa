/*
 * Holds one page of grouped products along with paging figures (total, limit, page) and price,
 * rank and click data, as Gson reads them from JSON, and can cross Android components as a
 * Parcelable. The parcel carries the nine scalar fields in one fixed order, and the Parcel
 * constructor reads them back the same way. productGroup, a list of ProductDetail lists, is not
 * written, so a rebuilt instance returns null from getProductGroup.
 */
package com.torrivik.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductPage implements Parcelable {

    @SerializedName("productGroup")
    private ArrayList<ArrayList<ProductDetail>> productGroup;
    @SerializedName("total")
    private int total;
    @SerializedName("brand_current_rank")
    private int brandCurrentRank;
    @SerializedName("brand_avg_click")
    private int brandAvgClick;
    @SerializedName("minPrice")
    private double minPrice;
    @SerializedName("avg_click")
    private int avgClick;
    /**
     * limit is a long, written with writeLong and read with readLong. Switching only one side to
     * int would misalign page, maxPrice and currentRank.
     */
    @SerializedName("limit")
    private long limit;
    @SerializedName("page")
    private int page;
    @SerializedName("maxPrice")
    private double maxPrice;
    @SerializedName("current_rank")
    private int currentRank;

    /**
     * Package-private, so outside the parcel path only code in this package, or Gson through
     * reflection, creates instances.
     */
    ProductPage() {
    }

    public ArrayList<ArrayList<ProductDetail>> getProductGroup() {
        return productGroup;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(total);
        parcel.writeInt(brandCurrentRank);
        parcel.writeInt(brandAvgClick);
        parcel.writeDouble(minPrice);
        parcel.writeInt(avgClick);
        parcel.writeLong(limit);
        parcel.writeInt(page);
        parcel.writeDouble(maxPrice);
        parcel.writeInt(currentRank);
    }

    public static final Parcelable.Creator<ProductPage> CREATOR
    = new Parcelable.Creator<ProductPage>() {
    public ProductPage createFromParcel(Parcel in) {
    return new ProductPage(in);
    }

    public ProductPage[] newArray(int size) {
    return new ProductPage[size];
    }
    };

    protected ProductPage(Parcel parcel) {
        total = parcel.readInt();
        brandCurrentRank = parcel.readInt();
        brandAvgClick = parcel.readInt();
        minPrice = parcel.readDouble();
        avgClick = parcel.readInt();
        limit = parcel.readLong();
        page = parcel.readInt();
        maxPrice = parcel.readDouble();
        currentRank = parcel.readInt();
    }


}
