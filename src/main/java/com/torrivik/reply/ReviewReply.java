/*
 * Holds one reply to a review, filled by Gson and passed through a Parcel in a fixed field order
 * that the constructor and writeToParcel share. It has only getters, and getPicture returns the
 * stored picture after Utils.getUserImageUrl. reviewId, status and imageList have no getter but
 * are still parcelled.
 */
package com.torrivik.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class ReviewReply implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("reviewId")
    private int reviewId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("detail")
    private String detail;
    /**
     * Stored as a long and parcelled with writeLong and readLong, so all 64 bits are kept; reading
     * it with readInt would misalign every later field.
     */
    @SerializedName("createDate")
    private long createDate;
    @SerializedName("status")
    private int status;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String picture;
    @SerializedName("flag")
    private int flag;
    @SerializedName("imageList")
    private String[] imageList;
    protected ReviewReply(Parcel in) {
        id = in.readInt();
        reviewId = in.readInt();
        userId = in.readInt();
        detail = in.readString();
        createDate = in.readLong();
        status = in.readInt();
        username = in.readString();
        picture = in.readString();
        flag = in.readInt();
        // Restores null when imageList was written as null.
        imageList = in.createStringArray();
    }

    /**
     * ReviewReplyListResponse uses this through createTypedArrayList to rebuild each list element.
     */
    public static final Parcelable.Creator<ReviewReply> CREATOR = new Parcelable.Creator<ReviewReply>() {
        @Override
        public ReviewReply createFromParcel(Parcel in) {
            return new ReviewReply(in);
        }

        @Override
        public ReviewReply[] newArray(int size) {
            return new ReviewReply[size];
        }
    };

    public long getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public String getPicture() {
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(reviewId);
        parcel.writeInt(userId);
        parcel.writeString(detail);
        parcel.writeLong(createDate);
        parcel.writeInt(status);
        parcel.writeString(username);
        parcel.writeString(picture);
        parcel.writeInt(flag);
        parcel.writeStringArray(imageList);
    }
}
