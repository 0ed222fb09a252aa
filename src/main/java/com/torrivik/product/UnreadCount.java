/*
 * Gson fills status and count from the reply, and the Parcel constructor with writeToParcel
 * carries both fields across a parcel; there is no public constructor, so instances come from Gson
 * or CREATOR.
 */
package com.torrivik.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the member's count of unread messages and the request status; Parcelable so it
 * can go with the notification_unread broadcast.
 */
public class UnreadCount implements Parcelable {

    @SerializedName("status")
    private String status;

    @SerializedName("count")
    private int count;

    /**
     * Reads status then count, the order writeToParcel writes them; reading in any other order
     * would mix up the two values.
     */
    protected UnreadCount(Parcel in) {
        status = in.readString();
        count = in.readInt();
    }

    public String getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public static final Creator<UnreadCount> CREATOR = new Creator<UnreadCount>() {
        @Override
        public UnreadCount createFromParcel(Parcel in) {
            return new UnreadCount(in);
        }

        @Override
        public UnreadCount[] newArray(int size) {
            return new UnreadCount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(count);
    }
}
