/*
 * Pairs an array of keyword strings with an array of integer review IDs, taken from the JSON keys
 * Keyword and Review, and passes both through a Parcel.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable {
    @SerializedName("Keyword")
    private String[] keywords;

    @SerializedName("Review")
    private int[] reviewIds;

    protected Review(Parcel in) {
        // The arrays are read in the order they were written, keywords first, and a null array
        // written by writeStringArray or writeIntArray comes back as null.
        keywords = in.createStringArray();
        reviewIds = in.createIntArray();
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    public String[] getKeywords() {
        return keywords;
    }

    public int[] getReviewIds() {
        return reviewIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(keywords);
        dest.writeIntArray(reviewIds);
    }
}
