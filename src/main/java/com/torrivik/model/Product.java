/*
 * Holds a product's id, image, current price and previous price from JSON and passes them through
 * a Parcel; its only constructor reads from a Parcel.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
    @SerializedName("price")
    private double price;
    @SerializedName("previous_price")
    private double previousPrice;
    @SerializedName("image")
    private String image;
    @SerializedName("productId")
    private int productId;

    /**
     * The Parcel order is id, image, price, previousPrice, which differs from the field
     * declaration order. writeToParcel must keep this same sequence, since two swapped doubles
     * would still read without error but exchange the prices.
     */
    protected Product(Parcel in) {
        productId = in.readInt();
        image = in.readString();
        price = in.readDouble();
        previousPrice = in.readDouble();
    }

    public String getImage() {
        return image;
    }

    public double getPreviousPrice() {
        return previousPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(image);
        dest.writeDouble(price);
        dest.writeDouble(previousPrice);
    }
}
