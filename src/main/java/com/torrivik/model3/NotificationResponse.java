/*
 * A top-level reply holding a status string, a message and a nested Notification2, which may
 * itself carry a LevelUp. Parceling recurses through writeParcelable, so the whole chain travels
 * as one object.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationResponse implements Parcelable {
    @SerializedName("notification")
    private Notification2 notification;
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;

    /**
     * The notification is read first because writeToParcel writes it first. Its class loader lets
     * the platform find the Notification2 CREATOR, and a null notification comes back as null.
     */
    protected NotificationResponse(Parcel in) {
        notification = in.readParcelable(Notification2.class.getClassLoader());
        status = in.readString();
        message = in.readString();
    }

    public static final Creator<NotificationResponse> CREATOR = new Creator<NotificationResponse>() {
        @Override
        public NotificationResponse createFromParcel(Parcel in) {
            return new NotificationResponse(in);
        }

        @Override
        public NotificationResponse[] newArray(int size) {
            return new NotificationResponse[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public Notification2 getNotification() {
        return notification;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(notification, flags);
        dest.writeString(status);
        dest.writeString(message);
    }
}
