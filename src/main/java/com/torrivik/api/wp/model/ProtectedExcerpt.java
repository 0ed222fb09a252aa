/*
 * Holds a rendered excerpt string and a protected flag from JSON, parcelled as the string followed
 * by one byte. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProtectedExcerpt  implements Parcelable {


    @SerializedName("rendered")
    private String rendered;
    @SerializedName("protected")
    private boolean protec; // protected is a java reserved word


    /**
     * Reads the string before the byte, matching writeToParcel; a byte of 0 gives false and any
     * other value gives true.
     */
    protected ProtectedExcerpt(Parcel in) {
        rendered = in.readString();
        protec = in.readByte() != 0;
    }

    public static final Creator<ProtectedExcerpt> CREATOR = new Creator<ProtectedExcerpt>() {
        @Override
        public ProtectedExcerpt createFromParcel(Parcel in) {
            return new ProtectedExcerpt(in);
        }

        @Override
        public ProtectedExcerpt[] newArray(int size) {
            return new ProtectedExcerpt[size];
        }
    };

    public String getRendered() { return rendered; }

    public boolean isProtec() {
        return protec;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendered);
        dest.writeByte((byte) (protec ? 1 : 0));
    }
}
