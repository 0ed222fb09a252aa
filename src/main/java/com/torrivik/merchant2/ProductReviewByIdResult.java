/*
 * Wraps the ProductReviewResult found under the JSON key productReview so the whole response can
 * pass through a Parcel. It forms the outer layer of the nesting ProductReviewByIdResult,
 * ProductReviewResult, ProductReview.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductReviewByIdResult implements Parcelable {

    @SerializedName("productReview")
    private ProductReviewResult productReviewByIdDao;

    protected ProductReviewByIdResult(Parcel in) {
        // The class loader of ProductReviewResult lets readParcelable resolve the class name
        // stored by writeParcelable. A null written there is read back as null.
        productReviewByIdDao = in.readParcelable(ProductReviewResult.class.getClassLoader());
    }

    public static final Creator<ProductReviewByIdResult> CREATOR = new Creator<ProductReviewByIdResult>() {
        @Override
        public ProductReviewByIdResult createFromParcel(Parcel in) {
            return new ProductReviewByIdResult(in);
        }

        @Override
        public ProductReviewByIdResult[] newArray(int size) {
            return new ProductReviewByIdResult[size];
        }
    };

    public ProductReviewResult getProductReviewByIdDao() {
        return productReviewByIdDao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(productReviewByIdDao, flags);
    }
}
