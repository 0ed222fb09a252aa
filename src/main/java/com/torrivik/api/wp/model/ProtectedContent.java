/*
 * Holds a rendered string and a protected flag that Gson reads from JSON, and passes both through
 * an Android Parcel. The flag travels as one byte after the string, 1 for true and 0 for false.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProtectedContent  implements Parcelable {

    @SerializedName("rendered")
    private String rendered;
    @SerializedName("protected")
    private boolean protec; // protected is a java reserved word

    /**
     * Must read in writeToParcel's order, string then byte; any nonzero byte reads back as true.
     */
    protected ProtectedContent(Parcel in) {
        rendered = in.readString();
        protec = in.readByte() != 0;
    }

    public static final Creator<ProtectedContent> CREATOR = new Creator<ProtectedContent>() {
        @Override
        public ProtectedContent createFromParcel(Parcel in) {
            return new ProtectedContent(in);
        }

        @Override
        public ProtectedContent[] newArray(int size) {
            return new ProtectedContent[size];
        }
    };

    public String getRendered() { return rendered; }

    /**
     * Returns false when the JSON lacked the protected key.
     */
    public boolean isProtec() {
        return protec;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendered);
        dest.writeByte((byte) (protec ? 1 : 0));
    }
}
