/*
 * Wraps the merchantReview JSON key, forming the chain MerchantReviewResponse to
 * MerchantReviewById to MerchantReview. Nesting each level with writeParcelable makes the whole
 * chain Parcelable.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class MerchantReviewResponse implements Parcelable {

    @SerializedName("merchantReview")
    private MerchantReviewById merchantReviewByIdDao;

    public MerchantReviewById getMerchantReviewByIdDao() {
        return merchantReviewByIdDao;
    }

    /**
     * Reads the nested MerchantReviewById with that class's loader, mirroring the single
     * writeParcelable call; a null written there comes back as null.
     */
    protected MerchantReviewResponse(Parcel in) {
        merchantReviewByIdDao = in.readParcelable(MerchantReviewById.class.getClassLoader());
    }

    public static final Creator<MerchantReviewResponse> CREATOR = new Creator<MerchantReviewResponse>() {
        @Override
        public MerchantReviewResponse createFromParcel(Parcel in) {
            return new MerchantReviewResponse(in);
        }

        @Override
        public MerchantReviewResponse[] newArray(int size) {
            return new MerchantReviewResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(merchantReviewByIdDao, i);
    }
}
