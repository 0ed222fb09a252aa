/*
 * Wraps a single string from the JSON key "result" so that a response carrying just that value can
 * be decoded by Gson and passed through a Parcel.
 */
package com.torrivik.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StringResult implements Parcelable {

    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }

    public static final Creator<StringResult> CREATOR = new Creator<StringResult>() {
        @Override
        public StringResult createFromParcel(Parcel in) {
            return new StringResult(in);
        }

        @Override
        public StringResult[] newArray(int size) {
            return new StringResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected StringResult(Parcel parcel) {
        // A null result written by writeString comes back as null, not as an empty string.
        result = parcel.readString();
    }
}
