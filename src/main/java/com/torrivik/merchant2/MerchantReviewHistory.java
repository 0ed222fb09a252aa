/*
 * Holds a count field and the list of MerchantReview entries that Gson reads from the history
 * response, and carries both through a Parcel. The constructor and writeToParcel must keep the
 * same order, the int first and then the typed list, or each field would be read from the wrong
 * bytes.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantReviewHistory implements Parcelable {
    @SerializedName("totalReviewSort")
    private int totalReviewSort;
    @SerializedName("historyMerchantReview")
    private ArrayList<MerchantReview> merchantReviewDaos;

    protected MerchantReviewHistory(Parcel in) {
        totalReviewSort = in.readInt();
        // Rebuilds each element with MerchantReview.CREATOR. A list written as null is read back
        // as null, not as an empty list.
        merchantReviewDaos = in.createTypedArrayList(MerchantReview.CREATOR);
    }

    public static final Creator<MerchantReviewHistory> CREATOR = new Creator<MerchantReviewHistory>() {
        @Override
        public MerchantReviewHistory createFromParcel(Parcel in) {
            return new MerchantReviewHistory(in);
        }

        @Override
        public MerchantReviewHistory[] newArray(int size) {
            return new MerchantReviewHistory[size];
        }
    };

    public ArrayList<MerchantReview> getMerchantReviewDaos() {
        return merchantReviewDaos;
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
        parcel.writeTypedList(merchantReviewDaos);
    }
}
