/*
 * Wraps the userReviewRankList array from the response as a list of UserReviewRank entries. Gson
 * fills it, and it is parceled as one typed list.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserReviewRankListResponse implements Parcelable {
    /*"userReviewRankList": [
        {
            "qaCountOnly": 0,
            "reviewCountOnly": 0,
            "allReviewCount": 0,
            "userName": "string",
            "userId": 0,
            "picture": "string"
        }
        ]*/

    @SerializedName("userReviewRankList")
    private ArrayList<UserReviewRank> userReviewRankList;

    /**
     * The list is the whole payload, and each entry is rebuilt by UserReviewRank.CREATOR. A null
     * list written by writeTypedList reads back as null.
     */
    protected UserReviewRankListResponse(Parcel in) {
        userReviewRankList = in.createTypedArrayList(UserReviewRank.CREATOR);
    }

    public static final Creator<UserReviewRankListResponse> CREATOR = new Creator<UserReviewRankListResponse>() {
        @Override
        public UserReviewRankListResponse createFromParcel(Parcel in) {
            return new UserReviewRankListResponse(in);
        }

        @Override
        public UserReviewRankListResponse[] newArray(int size) {
            return new UserReviewRankListResponse[size];
        }
    };

    /**
     * Returns the stored list itself, so sorting or editing it changes this response.
     */
    public ArrayList<UserReviewRank> getUserReviewRankList() {
        return userReviewRankList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(userReviewRankList);
    }
}
