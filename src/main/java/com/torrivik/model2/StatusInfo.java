/*
 * Carries a single status string, mapped by Gson from the status key and passed between components
 * as a Parcelable that writes and reads only that one string.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusInfo implements Parcelable {

    @SerializedName(value = "status")
    String status;

    /**
     * Protected and the only constructor declared here, so within this class's API instances are
     * created from a Parcel through CREATOR.
     */
    protected StatusInfo(Parcel in) {
        status = in.readString();
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusInfo> CREATOR = new Creator<StatusInfo>() {
        @Override
        public StatusInfo createFromParcel(Parcel in) {
            return new StatusInfo(in);
        }

        @Override
        public StatusInfo[] newArray(int size) {
            return new StatusInfo[size];
        }
    };
}
