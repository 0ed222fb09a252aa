/*
 * Wraps the list of Review entries found under the JSON key ReviewList and parcels it as a typed
 * list.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewList implements Parcelable {
    @SerializedName("ReviewList")
    private ArrayList<Review> reviews;

    protected ReviewList(Parcel in) {
        // Review.CREATOR rebuilds each element. writeTypedList stores no class names, so both
        // sides must agree on the element type, and a null list reads back as null.
        reviews = in.createTypedArrayList(Review.CREATOR);
    }

    public ArrayList<Review> getReviews() {
        return reviews;
    }

    public static final Creator<ReviewList> CREATOR = new Creator<ReviewList>() {
        @Override
        public ReviewList createFromParcel(Parcel in) {
            return new ReviewList(in);
        }

        @Override
        public ReviewList[] newArray(int size) {
            return new ReviewList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(reviews);
    }
}
