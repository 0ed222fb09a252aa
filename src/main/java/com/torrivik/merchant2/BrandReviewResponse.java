/*
 * Wraps a single Review that Gson reads from the "reviewData" key, and lets it travel inside an
 * Android Parcel. The nested Review is written and read through its own Parcelable code.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrandReviewResponse implements Parcelable {
    @SerializedName("reviewData")
    private Review brandReviewData;

    protected BrandReviewResponse(Parcel in) {
        // Uses Review's class loader so the nested object can be rebuilt. A review written as null
        // by writeToParcel comes back as null.
        brandReviewData = in.readParcelable(Review.class.getClassLoader());
    }

    public static final Creator<BrandReviewResponse> CREATOR = new Creator<BrandReviewResponse>() {
        @Override
        public BrandReviewResponse createFromParcel(Parcel in) {
            return new BrandReviewResponse(in);
        }

        @Override
        public BrandReviewResponse[] newArray(int size) {
            return new BrandReviewResponse[size];
        }
    };

    public Review getBrandReviewData() {
        return brandReviewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(brandReviewData, i);
    }
}
