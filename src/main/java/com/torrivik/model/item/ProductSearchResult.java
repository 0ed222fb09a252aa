/*
 * Holds a search response, made up of a total count and a list of ProductDao, and carries it
 * between Android components as a Parcelable. Each product is nested in its own parcel form
 * through ProductDao.CREATOR.
 */
package com.torrivik.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductSearchResult implements Parcelable {
    @SerializedName("totalCount")
    int totalCount;
    @SerializedName("products")
    ArrayList<ProductDao> products;

    protected ProductSearchResult(Parcel in) {
        totalCount = in.readInt();
        // createTypedArrayList rebuilds each element through ProductDao.CREATOR, matching the
        // writeTypedList call in writeToParcel. A list written as null comes back null.
        products = in.createTypedArrayList(ProductDao.CREATOR);
    }

    public ArrayList<ProductDao> getProducts() {
        return products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeTypedList(products);
    }

    public static final Parcelable.Creator<ProductSearchResult> CREATOR
    = new Parcelable.Creator<ProductSearchResult>() {
    public ProductSearchResult createFromParcel(Parcel in) {
    return new ProductSearchResult(in);
    }

    public ProductSearchResult[] newArray(int size) {
    return new ProductSearchResult[size];
    }
    };
}
