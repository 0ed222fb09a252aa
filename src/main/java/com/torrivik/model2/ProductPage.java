/*
 * Describes one page of Product results from JSON: a page index, a page size, a total count and
 * the products. It can be sent through a Parcel. The three numbers are stored as received; nothing
 * here checks them against each other or against the list length.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductPage implements Parcelable {

    @SerializedName("pageIndex")
    private int              pageIndex;
    @SerializedName("pageSize")
    private int              pageSize;
    @SerializedName("totalCount")
    private int              totalCount;
    @SerializedName("products")
    private ArrayList<Product> products;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static final Creator<ProductPage> CREATOR = new Creator<ProductPage>() {
        @Override
        public ProductPage createFromParcel(Parcel in) {
            return new ProductPage(in);
        }

        @Override
        public ProductPage[] newArray(int size) {
            return new ProductPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three ints go first, in the order index, size, total, and the list follows. The
        // constructor reads them in this same order.
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalCount);
        dest.writeTypedList(this.products);
    }

    protected ProductPage(Parcel in) {
        this.pageIndex = in.readInt();
        this.pageSize = in.readInt();
        this.totalCount = in.readInt();
        // An empty list returns as an empty ArrayList, and a null list as null.
        this.products = in.createTypedArrayList(Product.CREATOR);
    }

}
