/*
 * Holds a set of product-search filters that arrives as JSON through Gson and travels between
 * Android components as a Parcelable. Every filter, including the price bounds and ids, is kept as
 * a String exactly as received, so no parsing or range check happens here. The Parcel constructor
 * and writeToParcel must list the nine fields in the same order, because parcels carry values by
 * position, not by name.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A tab's product search: the search filters as the search request takes them, and the title of
 * the product section.
 */
public class ProductDetails implements Parcelable {
    /**
     * A JSON key that is absent leaves its field null. writeString and readString keep that null
     * across a parcel, so any getter may return null.
     */
    @SerializedName("brandIds")
    private String brandIds;
    @SerializedName("subBrand")
    private String subBrand;
    @SerializedName("storeIds")
    private String storeIds;
    @SerializedName("catId")
    private String catId;
    @SerializedName("priceMin")
    private String priceMin;
    @SerializedName("priceMax")
    private String priceMax;
    @SerializedName("catAttr")
    private String catAttr;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("title")
    private String title;

    /**
     * Reads in the field order that writeToParcel writes.
     */
    protected ProductDetails(Parcel in) {
        // Example: if writeToParcel wrote priceMin before catId but this constructor read catId
        // first, the category would receive the minimum price value and no error would be raised.
        brandIds = in.readString();
        subBrand = in.readString();
        storeIds = in.readString();
        catId = in.readString();
        priceMin = in.readString();
        priceMax = in.readString();
        catAttr = in.readString();
        keyword = in.readString();
        title = in.readString();
    }

    public static final Creator<ProductDetails> CREATOR = new Creator<ProductDetails>() {
        @Override
        public ProductDetails createFromParcel(Parcel in) {
            return new ProductDetails(in);
        }

        @Override
        public ProductDetails[] newArray(int size) {
            return new ProductDetails[size];
        }
    };

    public String getBrandIds() {
        return brandIds;
    }

    public String getSubBrand() {
        return subBrand;
    }

    public String getStoreIds() {
        return storeIds;
    }

    public String getCatId() {
        return catId;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public String getCatAttr() {
        return catAttr;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandIds);
        dest.writeString(subBrand);
        dest.writeString(storeIds);
        dest.writeString(catId);
        dest.writeString(priceMin);
        dest.writeString(priceMax);
        dest.writeString(catAttr);
        dest.writeString(keyword);
        dest.writeString(title);
    }
}
