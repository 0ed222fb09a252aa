/*
 * Bundles a vote result, a point notification and a status string as one JSON response mapped by
 * Gson. The JSON key point fills the Notification2 field. In the parcel, the two nested objects
 * are written with writeParcelable and read back in the same order with their own class loaders,
 * followed by the status string.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.model3.Notification2;
import com.google.gson.annotations.SerializedName;

public class VoteResponse implements Parcelable {

    @SerializedName(value = "voteResult")
    VoteResult voteResultDao;
    @SerializedName(value = "point")
    Notification2 userNotificationDao;
    @SerializedName(value = "status")
    String status;

    /**
     * Reading must follow writeToParcel exactly: vote result, then notification, then status.
     */
    protected VoteResponse(Parcel in) {
        voteResultDao = in.readParcelable(VoteResult.class.getClassLoader());
        userNotificationDao = in.readParcelable(Notification2.class.getClassLoader());
        status = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public Notification2 getUserNotificationDao() {
        return userNotificationDao;
    }

    public VoteResult getVoteResultDao() {
        return voteResultDao;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(voteResultDao, flags);
        dest.writeParcelable(userNotificationDao, flags);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteResponse> CREATOR = new Creator<VoteResponse>() {
        @Override
        public VoteResponse createFromParcel(Parcel in) {
            return new VoteResponse(in);
        }

        @Override
        public VoteResponse[] newArray(int size) {
            return new VoteResponse[size];
        }
    };
}
