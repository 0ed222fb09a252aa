/*
 * Holds the two lists of a catalog response: ProductDetail items under JSON key ProductDao and
 * Product groups under ProductGroupDao. Gson can fill them through the no-argument constructor,
 * setters can replace either list, and both lists travel through a Parcel in a fixed order.
 */
package com.torrivik.product2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductCatalog implements Parcelable {

    @SerializedName("ProductDao")
    private ArrayList<ProductDetail> products;

    @SerializedName("ProductGroupDao")
    private ArrayList<Product> productGroups;

    /**
     * Leaves both lists null until Gson or a setter fills them, so callers must be ready for null.
     */
    public ProductCatalog() {
    }

    public ArrayList<Product> getProductGroups() {
        // Returns the stored list itself, so changes the caller makes are visible in this catalog.
        return productGroups;
    }

    public ArrayList<ProductDetail> getProducts() {
        return products;
    }

    public void setProductGroups(ArrayList<Product> productGroups) {
        this.productGroups = productGroups;
    }

    public void setProducts(ArrayList<ProductDetail> products) {
        this.products = products;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null marker for a null list, and createTypedArrayList then
        // returns null, so a missing list survives the round trip as null.
        dest.writeTypedList(this.products);
        dest.writeTypedList(this.productGroups);
    }

    protected ProductCatalog(Parcel in) {
        // Reads must follow the write order: products first with ProductDetail.CREATOR, then
        // groups with Product.CREATOR.
        this.products = in.createTypedArrayList(ProductDetail.CREATOR);
        this.productGroups = in.createTypedArrayList(Product.CREATOR);
    }

    public static final Creator<ProductCatalog> CREATOR = new Creator<ProductCatalog>() {
        @Override
        public ProductCatalog createFromParcel(Parcel source) {
            return new ProductCatalog(source);
        }

        @Override
        public ProductCatalog[] newArray(int size) {
            return new ProductCatalog[size];
        }
    };
}
