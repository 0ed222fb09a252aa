/*
 * A product price snapshot from JSON, nested inside Comment, holding the current and previous
 * price as doubles plus name, ids, status and text details. It crosses Parcels with eleven fields
 * whose parcel order differs from declaration order. writeToParcel and the Parcel constructor are
 * the pair to keep in step when a field is added.
 */
package com.torrivik.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductPrice implements Parcelable {

    /**
     * startPrice and startAlert are strings, not numbers, so they are passed through as text with
     * no parsing here.
     */
    @SerializedName("startPrice")
    private String startPrice;

    @SerializedName("updateDate")
    private String updateDate;

    @SerializedName("productStatus")
    private int productStatus;

    @SerializedName("startAlert")
    private String startAlert;

    /**
     * Decoded from a JSON number; when the key is absent it stays 0.0, so a missing price cannot
     * be told apart from a zero one.
     */
    @SerializedName("price")
    private double price;

    @SerializedName("pid")
    private int pid;

    @SerializedName("previousPrice")
    private double previousPrice;

    @SerializedName("name")
    private String name;

    @SerializedName("productId")
    private int productId;

    @SerializedName("commentDetail")
    private String commentDetail;

    @SerializedName("reviewDetail")
    private String reviewDetail;

    public static final Creator<ProductPrice> CREATOR = new Creator<ProductPrice>() {
        @Override
        public ProductPrice createFromParcel(Parcel in) {
            return new ProductPrice(in);
        }

        @Override
        public ProductPrice[] newArray(int size) {
            return new ProductPrice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(startPrice);
        parcel.writeString(updateDate);
        // Doubles are written in full 64-bit form, so price and previousPrice come back unchanged
        // after a round trip.
        parcel.writeDouble(price);
        parcel.writeString(name);
        parcel.writeDouble(previousPrice);
        parcel.writeInt(pid);
        parcel.writeString(startAlert);
        parcel.writeInt(productId);
        parcel.writeString(commentDetail);
        parcel.writeString(reviewDetail);
        parcel.writeInt(productStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the eleven values in writeToParcel's order; moving one line without the matching write
     * would shift every later field.
     */
    protected ProductPrice(Parcel parcel) {
        startPrice = parcel.readString();
        updateDate = parcel.readString();
        price = parcel.readDouble();
        name = parcel.readString();
        previousPrice = parcel.readDouble();
        pid = parcel.readInt();
        startAlert = parcel.readString();
        productId = parcel.readInt();
        commentDetail = parcel.readString();
        reviewDetail = parcel.readString();
        productStatus = parcel.readInt();
    }

    public String getCommentDetail() {
        return commentDetail;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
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

    public int getProductStatus() {
        return productStatus;
    }

    public String getReviewDetail() {
        return reviewDetail;
    }

    public String getStartAlert() {
        return startAlert;
    }
}
