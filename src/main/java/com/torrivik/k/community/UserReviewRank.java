/*
 * Holds one user's entry in a review ranking: the counts qaCountOnly, reviewCountOnly and
 * allReviewCount, plus a user name, id and picture. Gson parses it, and it is parcelable. As in
 * NewsComment, getPictureUrl derives the image URL from the stored picture through the shared
 * Utils instance rather than returning the raw value.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class UserReviewRank implements Parcelable {

    /**
     * qaCountOnly : 0
     * reviewCountOnly : 0
     * allReviewCount : 0
     * userName : string
     * userId : 0
     * picture : string
     */

    @SerializedName("qaCountOnly")
    private int qaCountOnly;
    @SerializedName("reviewCountOnly")
    private int reviewCountOnly;
    /**
     * allReviewCount has no getter but is still written and read in the parcel, so it survives a
     * round trip.
     */
    @SerializedName("allReviewCount")
    private int allReviewCount;
    @SerializedName("userName")
    private String userName;
    @SerializedName("userId")
    private int userId;
    @SerializedName("picture")
    private String picture;

    /**
     * Reads six fields in the write order. userName is read before userId, matching writeToParcel,
     * and both methods must keep that order.
     */
    protected UserReviewRank(Parcel in) {
        qaCountOnly = in.readInt();
        reviewCountOnly = in.readInt();
        allReviewCount = in.readInt();
        userName = in.readString();
        userId = in.readInt();
        picture = in.readString();
    }

    public static final Creator<UserReviewRank> CREATOR = new Creator<UserReviewRank>() {
        @Override
        public UserReviewRank createFromParcel(Parcel in) {
            return new UserReviewRank(in);
        }

        @Override
        public UserReviewRank[] newArray(int size) {
            return new UserReviewRank[size];
        }
    };

    public String getPictureUrl() {
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public int getQaCountOnly() {
        return qaCountOnly;
    }

    public int getReviewCountOnly() {
        return reviewCountOnly;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(qaCountOnly);
        parcel.writeInt(reviewCountOnly);
        parcel.writeInt(allReviewCount);
        parcel.writeString(userName);
        parcel.writeInt(userId);
        parcel.writeString(picture);
    }
}
