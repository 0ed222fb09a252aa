/*
 * Wraps the single ProductReview found under the JSON key reviewData and parcels it as one nested
 * Parcelable. It is written with its class name and read back with ProductReview's class loader.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductReviewResult implements Parcelable {

    @SerializedName("reviewData")
    private ProductReview productReviewDao;

    protected ProductReviewResult(Parcel in) {
        productReviewDao = in.readParcelable(ProductReview.class.getClassLoader());
    }

    public static final Creator<ProductReviewResult> CREATOR = new Creator<ProductReviewResult>() {
        @Override
        public ProductReviewResult createFromParcel(Parcel in) {
            return new ProductReviewResult(in);
        }

        @Override
        public ProductReviewResult[] newArray(int size) {
            return new ProductReviewResult[size];
        }
    };

    public ProductReview getProductReviewDao() {
        return productReviewDao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null productReviewDao is written as a null marker and read back as null by the
        // constructor.
        dest.writeParcelable(productReviewDao, flags);
    }
}
