/*
 * Holds one page of ReviewReply objects and a totalCount from JSON, and parcels them list first,
 * then count, matching the read order in the constructor. The count is independent of the list and
 * can be changed through setTotalCount without touching replies.
 */
package com.torrivik.reply;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewReplyListResponse implements Parcelable {
    @SerializedName("replyList")
    ArrayList<ReviewReply> replies;
    @SerializedName("totalCount")
    int totalCount;

    protected ReviewReplyListResponse(Parcel in) {
        replies = in.createTypedArrayList(ReviewReply.CREATOR);
        totalCount = in.readInt();
    }

    public static final Parcelable.Creator<ReviewReplyListResponse> CREATOR = new Parcelable.Creator<ReviewReplyListResponse>() {
        @Override
        public ReviewReplyListResponse createFromParcel(Parcel in) {
            return new ReviewReplyListResponse(in);
        }

        @Override
        public ReviewReplyListResponse[] newArray(int size) {
            return new ReviewReplyListResponse[size];
        }
    };

    /**
     * Returns the internal ArrayList as a List, so a caller's additions or removals change what
     * this object later writes to a Parcel.
     */
    public List<ReviewReply> getReplies() {
        return replies;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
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
