/*
 * Holds a list of ProductDao items with a flag saying whether more can be loaded. Gson or the
 * setters fill it, and it passes through a Parcel with the flag first and the list after.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.model.item.ProductDao;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListData implements Parcelable {

    @SerializedName("loadMore")
    private boolean                 loadMore;
    @SerializedName("products")
    private ArrayList<ProductDao> productDaos;

    public ArrayList<ProductDao> getProductDaos() {
        return productDaos;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setProductDaos(ArrayList<ProductDao> productDaos) {
        this.productDaos = productDaos;
    }

    public static final Creator<ProductListData> CREATOR = new Creator<ProductListData>() {
        @Override
        public ProductListData createFromParcel(Parcel in) {
            return new ProductListData(in);
        }

        @Override
        public ProductListData[] newArray(int size) {
            return new ProductListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag takes one byte, 1 or 0. The constructor must read that byte before the list,
        // and it treats any nonzero value as true.
        dest.writeByte((byte) (loadMore ? 1 : 0));
        dest.writeTypedList(this.productDaos);
    }

    protected ProductListData(Parcel in) {
        this.loadMore = in.readByte() != 0;
        // Items are rebuilt with ProductDao.CREATOR, so ProductDao's own write and read must agree
        // for this list to round-trip.
        this.productDaos = in.createTypedArrayList(ProductDao.CREATOR);
    }

}
