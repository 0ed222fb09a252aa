/*
 * Holds a totalReview count and the historyReview list as decoded by Gson, and parcels the count
 * first and the list second. Reading rebuilds the list through the element type's CREATOR, so the
 * element type must be Parcelable and expose one.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The items are com.torrivik.merchant2.Review, not the Review in this package. The fully
 * qualified type keeps the two apart.
 */
public class ReviewHistory implements Parcelable {
    @SerializedName("totalReview")
    private int totalReview;
    @SerializedName("historyReview")
    private ArrayList<com.torrivik.merchant2.Review> historyReview;

    /**
     * Leaves totalReview at 0 and historyReview null until Gson or setHistoryReview fills them.
     */
    public ReviewHistory() {
    }

    public ArrayList<com.torrivik.merchant2.Review> getHistoryReview() {
        return historyReview;
    }

    public int getTotalReview() {
        return totalReview;
    }

    public void setHistoryReview(ArrayList<com.torrivik.merchant2.Review> historyReview) {
        this.historyReview = historyReview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalReview);
        dest.writeTypedList(historyReview);
    }

    protected ReviewHistory(Parcel in) {
        this.totalReview = in.readInt();
        // Reads in writeToParcel's order, count then list. A list written as null comes back as
        // null, and one written empty comes back as an empty list.
        this.historyReview = in.createTypedArrayList(com.torrivik.merchant2.Review.CREATOR);
    }

    public static final Parcelable.Creator<ReviewHistory> CREATOR = new Parcelable.Creator<ReviewHistory>() {
        @Override
        public ReviewHistory createFromParcel(Parcel source) {
            return new ReviewHistory(source);
        }

        @Override
        public ReviewHistory[] newArray(int size) {
            return new ReviewHistory[size];
        }
    };
}
