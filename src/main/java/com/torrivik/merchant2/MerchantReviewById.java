/*
 * Wraps the MerchantReview found under the reviewData key and carries it across a Parcel.
 * writeToParcel and the Parcel constructor move that one object with writeParcelable and
 * readParcelable, which also carry a null value.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantReviewById implements Parcelable {
    @SerializedName("reviewData")
    private MerchantReview merchantReviewDao;

    protected MerchantReviewById(Parcel in) {
        // MerchantReview's class loader lets readParcelable locate that class while unpacking it.
        merchantReviewDao = in.readParcelable(MerchantReview.class.getClassLoader());
    }

    public static final Creator<MerchantReviewById> CREATOR = new Creator<MerchantReviewById>() {
        @Override
        public MerchantReviewById createFromParcel(Parcel in) {
            return new MerchantReviewById(in);
        }

        @Override
        public MerchantReviewById[] newArray(int size) {
            return new MerchantReviewById[size];
        }
    };

    public MerchantReview getMerchantReviewDao() {
        return merchantReviewDao;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(merchantReviewDao, i);
    }
}
