/*
 * Wraps one rendered string that Gson reads from JSON and that passes between Android components
 * in a Parcel. CREATOR rebuilds it by calling the constructor, which reads back the single string
 * writeToParcel wrote.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuidText  implements Parcelable {

    @SerializedName("rendered")
    private String rendered;

    protected GuidText(Parcel in) {
        rendered = in.readString();
    }

    public static final Creator<GuidText> CREATOR = new Creator<GuidText>() {
        @Override
        public GuidText createFromParcel(Parcel in) {
            return new GuidText(in);
        }

        @Override
        public GuidText[] newArray(int size) {
            return new GuidText[size];
        }
    };

    public String getRendered() { return rendered; }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendered);
    }
}
