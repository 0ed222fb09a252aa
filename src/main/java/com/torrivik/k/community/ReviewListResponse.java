/*
 * Wraps a list of Review objects from the reviewList key, as Gson parses it, and parcels it as a
 * single typed list.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReviewListResponse implements Parcelable {
    /*    "reviewList": [
        {
          "id": 1,
          "rate": 0,
          "title": "string",
          "detail": "string",
          "recommend": 0,
          "notRecommend": 0,
          "flag": 0,
          "positive": 0,
          "negative": 0,
          "userId": 0,
          "productId": 0,
          "status": 0,
          "createDate": "string",
          "verifyFlag": 0,
          "editorChoice": 0,
          "productName": "string",
          "productImage": "string",
          "username": "string",
          "picture": "string",
          "imageList": [
            "string"
          ],
          "hasPositive": 0,
          "hasNegative": 0,
          "totalReply": 0
        }
      ]*/

    @SerializedName("reviewList")
    private ArrayList<Review> reviewList;

    /**
     * This one list is the whole parcel payload. Each element is rebuilt by Review.CREATOR in the
     * order Review.writeToParcel wrote it, and a null list reads back as null.
     */
    protected ReviewListResponse(Parcel in) {
        reviewList = in.createTypedArrayList(Review.CREATOR);
    }

    public static final Creator<ReviewListResponse> CREATOR = new Creator<ReviewListResponse>() {
        @Override
        public ReviewListResponse createFromParcel(Parcel in) {
            return new ReviewListResponse(in);
        }

        @Override
        public ReviewListResponse[] newArray(int size) {
            return new ReviewListResponse[size];
        }
    };

    /**
     * Returns the stored list itself, not a copy. Changes a caller makes through it, such as the
     * vote setters on a Review, show up in this response too.
     */
    public ArrayList<Review> getReviewList() {
        return reviewList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(reviewList);
    }
}
