/*
 * Carries aggregate review figures for a product: per-feature scores plus recommend, not-recommend
 * and review counts and a rate sum. Gson reads it from JSON, or it is rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel handle the list first and then the five ints in declaration
 * order, and both sequences must stay aligned. Only reviewFeature has a setter, so the counts
 * cannot be changed after construction.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewSummary implements Parcelable {

    @SerializedName("reviewFeature")
    private ArrayList<ReviewScoreItem> reviewFeature;
    @SerializedName("totalRecommend")
    private int totalRecommend;
    @SerializedName("totalReview")
    private int totalReview;
    @SerializedName("totalNotRecommend")
    private int totalNotRecommend;
    /**
     * reviewCount and totalReview come from separate JSON keys and are kept as separate ints;
     * nothing in this class relates them to each other or to sumRate.
     */
    @SerializedName("reviewCount")
    private int reviewCount;
    @SerializedName("sumRate")
    private int sumRate;


    protected ReviewSummary(Parcel in) {
        // Returns null rather than an empty list when a null list was written.
        reviewFeature = in.createTypedArrayList(ReviewScoreItem.CREATOR);
        totalRecommend = in.readInt();
        totalReview = in.readInt();
        totalNotRecommend = in.readInt();
        reviewCount = in.readInt();
        sumRate = in.readInt();
    }

    public static final Creator<ReviewSummary> CREATOR = new Creator<ReviewSummary>() {
        @Override
        public ReviewSummary createFromParcel(Parcel in) {
            return new ReviewSummary(in);
        }

        @Override
        public ReviewSummary[] newArray(int size) {
            return new ReviewSummary[size];
        }
    };

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<ReviewScoreItem> getReviewFeature() {
        return reviewFeature;
    }

    public void setReviewFeature(ArrayList<ReviewScoreItem> reviewFeature) {
        this.reviewFeature = reviewFeature;
    }

    public int getSumRate() {
        return sumRate;
    }

    public int getTotalNotRecommend() {
        return totalNotRecommend;
    }

    public int getTotalRecommend() {
        return totalRecommend;
    }

    public int getTotalReview() {
        return totalReview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(reviewFeature);
        dest.writeInt(totalRecommend);
        dest.writeInt(totalReview);
        dest.writeInt(totalNotRecommend);
        dest.writeInt(reviewCount);
        dest.writeInt(sumRate);
    }
}
