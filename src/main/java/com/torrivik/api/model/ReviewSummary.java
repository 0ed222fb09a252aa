/*
 * Pairs a total review count with one list of Review objects, read from the keys totalReview and
 * pageReviewList and parceled as an int followed by a typed list.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewSummary implements Parcelable {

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
    /**
     * The total is independent of the list: a value of 40 with 10 reviews in the list is kept as
     * is, and setTotalReview replaces it without looking at the list.
     */
    @SerializedName("totalReview")
    private int totalReview;
    @SerializedName("pageReviewList")
    private ArrayList<Review> rankingCommentList;

    protected ReviewSummary(Parcel in) {
        this.totalReview = in.readInt();
        this.rankingCommentList = in.createTypedArrayList(Review.CREATOR);
    }

    public ArrayList<Review> getRankingCommentList() {
        return this.rankingCommentList;
    }

    public int getTotalReview() {
        return this.totalReview;
    }

    public void setTotalReview(int totalReview) {
        this.totalReview = totalReview;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalReview);
        dest.writeTypedList(this.rankingCommentList);
    }
}
