/*
 * Wraps one popup notification: type codes, a success flag, a message and an optional LevelUp
 * payload, all decoded by Gson. It is passed around as a Parcelable, and the LevelUp is nested
 * through its own CREATOR.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notification2 implements Parcelable {
    @SerializedName("popupType")
    private int popupType;
    @SerializedName("messageType")
    private int messageType;
    @SerializedName("data")
    private LevelUp data;
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("showflag")
    private int showflag;

    protected Notification2(Parcel in) {
        popupType = in.readInt();
        messageType = in.readInt();
        // readParcelable reads the class name that writeParcelable stored and resolves it with
        // LevelUp's class loader. If data was null when written, this returns null.
        data = in.readParcelable(LevelUp.class.getClassLoader());
        success = in.readByte() != 0;
        message = in.readString();
        showflag = in.readInt();
    }

    public static final Creator<Notification2> CREATOR = new Creator<Notification2>() {
        @Override
        public Notification2 createFromParcel(Parcel in) {
            return new Notification2(in);
        }

        @Override
        public Notification2[] newArray(int size) {
            return new Notification2[size];
        }
    };

    public LevelUp getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(popupType);
        dest.writeInt(messageType);
        dest.writeParcelable(data, flags);
        // The boolean is written as one byte, 1 or 0, and the constructor turns any nonzero byte
        // back into true.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeInt(showflag);
    }
}
