/*
 * Wraps one rendered string that Gson reads from JSON and that travels between Android components
 * in a Parcel. The Parcel constructor reads back the single string writeToParcel writes.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TitleText  implements Parcelable {

    @SerializedName("rendered")
    private String rendered;

    protected TitleText(Parcel in) {
        rendered = in.readString();
    }

    public static final Creator<TitleText> CREATOR = new Creator<TitleText>() {
        @Override
        public TitleText createFromParcel(Parcel in) {
            return new TitleText(in);
        }

        @Override
        public TitleText[] newArray(int size) {
            return new TitleText[size];
        }
    };

    /**
     * Returns null when the JSON lacked the rendered key.
     */
    public String getRendered() { return rendered; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rendered);
    }
}
