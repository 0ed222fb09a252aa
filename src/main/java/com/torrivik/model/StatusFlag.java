/*
 * Holds one boolean status from JSON and parcels it as a single byte.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusFlag implements Parcelable {
    public static final Creator<StatusFlag> CREATOR = new Creator<StatusFlag>() {
        @Override
        public StatusFlag createFromParcel(Parcel in) {
            return new StatusFlag(in);
        }

        @Override
        public StatusFlag[] newArray(int size) {
            return new StatusFlag[size];
        }
    };
    @SerializedName("status")
    boolean status;

    protected StatusFlag(Parcel in) {
        // Any nonzero byte reads as true. writeToParcel writes only 1 for true and 0 for false, so
        // a round trip keeps the value.
        status = in.readByte() != 0;
    }


    public boolean getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (status ? 1 : 0));
    }
}
