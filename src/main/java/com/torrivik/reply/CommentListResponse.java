/*
 * Holds one page of ReplyComment objects from the "replyList" key plus the "totalCount" value, and
 * parcels them list first, then count. totalCount comes from the JSON and is not derived from the
 * list, so it can differ from replies.size().
 */
package com.torrivik.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentListResponse implements Parcelable {
    @SerializedName("replyList")
    ArrayList<ReplyComment> replies;
    @SerializedName("totalCount")
    int totalCount;

    protected CommentListResponse(Parcel in) {
        replies = in.createTypedArrayList(ReplyComment.CREATOR);
        totalCount = in.readInt();
    }

    public static final Creator<CommentListResponse> CREATOR = new Creator<CommentListResponse>() {
        @Override
        public CommentListResponse createFromParcel(Parcel in) {
            return new CommentListResponse(in);
        }

        @Override
        public CommentListResponse[] newArray(int size) {
            return new CommentListResponse[size];
        }
    };

    public ArrayList<ReplyComment> getReplies() {
        return replies;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(replies);
        parcel.writeInt(totalCount);
    }
}
