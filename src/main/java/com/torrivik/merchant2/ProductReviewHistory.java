/*
 * Has the same shape as the merchant history but holds ProductReview entries. Gson fills the count
 * and the "historyProductReview" list, and the Parcel code writes the int before the list and
 * reads them back in that order.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductReviewHistory implements Parcelable {
    @SerializedName("totalReviewSort")
    private int totalReviewSort;
    @SerializedName("historyProductReview")
    private ArrayList<ProductReview> historyReviews;

    protected ProductReviewHistory(Parcel in) {
        totalReviewSort = in.readInt();
        historyReviews = in.createTypedArrayList(ProductReview.CREATOR);
    }

    public static final Creator<ProductReviewHistory> CREATOR = new Creator<ProductReviewHistory>() {
        @Override
        public ProductReviewHistory createFromParcel(Parcel in) {
            return new ProductReviewHistory(in);
        }

        @Override
        public ProductReviewHistory[] newArray(int size) {
            return new ProductReviewHistory[size];
        }
    };

    /**
     * Returns the internal list itself, typed as List, so edits made by a caller change this
     * object and what it later writes to a Parcel.
     */
    public List<ProductReview> getHistoryReviews() {
        return historyReviews;
    }

    public int getTotalReviewSort() {
        return totalReviewSort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(totalReviewSort);
        parcel.writeTypedList(historyReviews);
    }
}
