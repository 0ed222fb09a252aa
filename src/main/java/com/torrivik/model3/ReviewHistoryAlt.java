/*
 * Pairs a totalReview count with a list of MerchantReview items, which Gson fills from the
 * "totalReview" and "historyReview" keys, and carries both as a Parcelable. The count is a
 * separate field that is not derived from the list, so the two may differ.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.merchant2.MerchantReview;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This has the same layout as ReviewHistory, but its items are
 * com.torrivik.merchant2.MerchantReview. The CREATOR passed on read must match the element type.
 */
public class ReviewHistoryAlt implements Parcelable {
    @SerializedName("totalReview")
    private int totalReview;
    @SerializedName("historyReview")
    private ArrayList<MerchantReview> historyReview;

    public ReviewHistoryAlt() {
    }

    public ArrayList<MerchantReview> getHistoryReview() {
        return historyReview;
    }

    public int getTotalReview() {
        return totalReview;
    }

    public void setHistoryReview(ArrayList<MerchantReview> historyReview) {
        this.historyReview = historyReview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalReview);
        // writeTypedList writes the list size, or -1 for a null list, and then each item through
        // its writeToParcel. The constructor's createTypedArrayList reverses this, returning null
        // for -1 and an empty list for size 0.
        dest.writeTypedList(historyReview);
    }

    protected ReviewHistoryAlt(Parcel in) {
        this.totalReview = in.readInt();
        this.historyReview = in.createTypedArrayList(MerchantReview.CREATOR);
    }

    public static final Parcelable.Creator<ReviewHistoryAlt> CREATOR = new Parcelable.Creator<ReviewHistoryAlt>() {
        @Override
        public ReviewHistoryAlt createFromParcel(Parcel source) {
            return new ReviewHistoryAlt(source);
        }

        @Override
        public ReviewHistoryAlt[] newArray(int size) {
            return new ReviewHistoryAlt[size];
        }
    };
}
