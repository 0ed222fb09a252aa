/*
 * Holds one comment on a news item as parsed by Gson, and is parcelable for passing between
 * components. getPictureUrl does not return the stored picture value directly. It passes that
 * value through the shared Utils instance on each call. The parcel therefore keeps only the raw
 * value, and the derived URL is never stored.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class NewsComment implements Parcelable {

    /**
     * commentId : 1
     * userId : 0
     * detail : string
     * flag : 0
     * type : 0
     * createDate : 0
     * username : string
     * picture : string
     */

    @SerializedName("commentId")
    private int commentId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("detail")
    private String detail;
    @SerializedName("flag")
    private int flag;
    @SerializedName("type")
    private int type;
    @SerializedName("createDate")
    private long createDate;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String picture;

    /**
     * Reads the eight fields in the write order. createDate is the only long, so it alone uses
     * readLong.
     */
    protected NewsComment(Parcel in) {
        commentId = in.readInt();
        userId = in.readInt();
        detail = in.readString();
        flag = in.readInt();
        type = in.readInt();
        createDate = in.readLong();
        username = in.readString();
        picture = in.readString();
    }

    public static final Creator<NewsComment> CREATOR = new Creator<NewsComment>() {
        @Override
        public NewsComment createFromParcel(Parcel in) {
            return new NewsComment(in);
        }

        @Override
        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    public int getCommentId() {
        return commentId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Calls Utils.getInstance().getUserImageUrl on every call. What it returns for a null or empty
     * picture is decided by Utils, not here.
     */
    public String getPictureUrl() {
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw picture field, not the result of getPictureUrl, so a rebuilt comment derives
     * its URL the same way the original did.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(commentId);
        parcel.writeInt(userId);
        parcel.writeString(detail);
        parcel.writeInt(flag);
        parcel.writeInt(type);
        parcel.writeLong(createDate);
        parcel.writeString(username);
        parcel.writeString(picture);
    }
}
