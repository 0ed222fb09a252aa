/*
 * Holds one status string from the JSON key "status" and parcels it as a single string, read back
 * in the Parcel constructor.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusResult implements Parcelable {
    public static final Creator<StatusResult> CREATOR = new Creator<StatusResult>() {
        @Override
        public StatusResult createFromParcel(Parcel in) {
            return new StatusResult(in);
        }

        @Override
        public StatusResult[] newArray(int size) {
            return new StatusResult[size];
        }
    };
    @SerializedName("status")
    private String status;

    protected StatusResult(Parcel in) {
        // A null status is written and read back as null by the Parcel string methods.
        status = in.readString();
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
        dest.writeString(status);
    }
}
