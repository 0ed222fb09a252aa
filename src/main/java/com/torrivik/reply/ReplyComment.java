/*
 * Holds one reply comment as parsed by Gson, with its ids, text, grouping, status, like data and
 * author, and carries every field across a Parcel. Only some fields have getters; id, refId,
 * replyGroup, status, likeCount and hasLike are still written and read, so they survive
 * parcelling. getPicture passes the stored picture through the shared Utils helper, while the
 * Parcel keeps the raw value.
 */
package com.torrivik.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class ReplyComment implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("refId")
    private int refId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("detail")
    private String detail;
    @SerializedName("replyGroup")
    private String replyGroup;
    /**
     * Kept as a String, whereas ReviewReply stores its createDate as a long.
     */
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("status")
    private int status;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("hasLike")
    private int hasLike;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String picture;

    /**
     * Reads in the same order as writeToParcel writes. ReplyComment.CREATOR calls this for each
     * element when CommentListResponse rebuilds its list.
     */
    protected ReplyComment(Parcel in) {
        id = in.readInt();
        refId = in.readInt();
        userId = in.readInt();
        detail = in.readString();
        replyGroup = in.readString();
        createDate = in.readString();
        status = in.readInt();
        likeCount = in.readInt();
        hasLike = in.readInt();
        username = in.readString();
        picture = in.readString();
    }

    public static final Creator<ReplyComment> CREATOR = new Creator<ReplyComment>() {
        @Override
        public ReplyComment createFromParcel(Parcel in) {
            return new ReplyComment(in);
        }

        @Override
        public ReplyComment[] newArray(int size) {
            return new ReplyComment[size];
        }
    };

    public String getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public String getPicture() {
        // Converts the raw picture through Utils.getUserImageUrl on each call and leaves the field
        // itself unchanged.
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
        parcel.writeInt(refId);
        parcel.writeInt(userId);
        parcel.writeString(detail);
        parcel.writeString(replyGroup);
        parcel.writeString(createDate);
        parcel.writeInt(status);
        parcel.writeInt(likeCount);
        parcel.writeInt(hasLike);
        parcel.writeString(username);
        parcel.writeString(picture);
    }
}
