/*
 * Holds a list of ProductDao items together with a loadMore flag, both decoded by Gson. The public
 * no-argument constructor leaves both at their defaults, and parceling stores the flag as one byte
 * and the list through the ProductDao CREATOR.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.model.item.ProductDao;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductList implements Parcelable {
    @SerializedName("loadMore")
    private boolean loadMore;
    @SerializedName("products")
    private ArrayList<ProductDao> products;

    public ProductList() {
    }

    protected ProductList(Parcel in) {
        loadMore = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given a null list. So products
        // can be null after unparceling, just as it is after the empty constructor.
        products = in.createTypedArrayList(ProductDao.CREATOR);
    }

    public static final Parcelable.Creator<ProductList> CREATOR = new Parcelable.Creator<ProductList>() {
        @Override
        public ProductList createFromParcel(Parcel in) {
            return new ProductList(in);
        }

        @Override
        public ProductList[] newArray(int size) {
            return new ProductList[size];
        }
    };

    public ArrayList<ProductDao> getProducts() {
        return products;
    }

    public boolean getLoadMore() {
        return loadMore;
    }

    public void setProducts(ArrayList<ProductDao> products) {
        this.products = products;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (loadMore ? 1 : 0));
        dest.writeTypedList(products);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
