/*
 * Holds the code, message and status fields of a JSON reply and can be sent through a Parcel; only
 * code has a getter.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiResponse implements Parcelable {
    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel in) {
            return new ApiResponse(in);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    /**
     * Builds an empty instance, with code 0 and both strings null.
     */
    public ApiResponse() {
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int code, then message, then status) must match the reads in the Parcel
        // constructor, or values land in the wrong fields.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(status);
    }

    protected ApiResponse(Parcel in) {
        code = in.readInt();
        message = in.readString();
        status = in.readString();
    }
}
