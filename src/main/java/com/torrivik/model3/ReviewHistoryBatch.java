/*
 * Carries a totalReview count and a list of ProductReview items, decoded by Gson and parceled with
 * the count before the list. setHistoryReview replaces only the list reference, and totalReview
 * has no setter, so it keeps its decoded or unparceled value.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.merchant2.ProductReview;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This has the same layout as the other review histories, but its items are
 * com.torrivik.merchant2.ProductReview.
 */
public class ReviewHistoryBatch implements Parcelable {
    @SerializedName("totalReview")
    private int totalReview;
    @SerializedName("historyReview")
    private ArrayList<ProductReview> historyReview;

    /**
     * Leaves totalReview at 0 and historyReview null.
     */
    public ReviewHistoryBatch() {
    }

    public ArrayList<ProductReview> getHistoryReview() {
        return historyReview;
    }

    public int getTotalReview() {
        return totalReview;
    }

    public void setHistoryReview(ArrayList<ProductReview> historyReview) {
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

    protected ReviewHistoryBatch(Parcel in) {
        this.totalReview = in.readInt();
        // Reads the count and then the list, matching writeToParcel, and rebuilds each item with
        // ProductReview.CREATOR. A list written as null comes back as null, not as an empty list.
        this.historyReview = in.createTypedArrayList(ProductReview.CREATOR);
    }

    public static final Parcelable.Creator<ReviewHistoryBatch> CREATOR = new Parcelable.Creator<ReviewHistoryBatch>() {
        @Override
        public ReviewHistoryBatch createFromParcel(Parcel source) {
            return new ReviewHistoryBatch(source);
        }

        @Override
        public ReviewHistoryBatch[] newArray(int size) {
            return new ReviewHistoryBatch[size];
        }
    };
}
