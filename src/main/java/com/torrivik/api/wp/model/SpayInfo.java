/*
 * Wraps one string Gson reads from the JSON key spay_email, parcelled as a single string and
 * rebuilt from it through CREATOR.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpayInfo implements Parcelable {

    /**
     * Package-private, so code in this package can set it without a setter.
     */
    @SerializedName("spay_email")
    String spayEmail;

    protected SpayInfo(Parcel in) {
        spayEmail = in.readString();
    }

    public static final Creator<SpayInfo> CREATOR = new Creator<SpayInfo>() {
        @Override
        public SpayInfo createFromParcel(Parcel in) {
            return new SpayInfo(in);
        }

        @Override
        public SpayInfo[] newArray(int size) {
            return new SpayInfo[size];
        }
    };

    public String getSpayEmail() { return spayEmail; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spayEmail);
    }
}
