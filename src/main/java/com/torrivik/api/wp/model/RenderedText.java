/*
 * Wraps one rendered string that Gson reads from JSON and that Android can pass in a Parcel. The
 * Parcel constructor and writeToParcel each handle exactly one string.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RenderedText  implements Parcelable {

    @SerializedName("rendered")
    private String rendered;

    protected RenderedText(Parcel in) {
        rendered = in.readString();
    }

    public static final Creator<RenderedText> CREATOR = new Creator<RenderedText>() {
        @Override
        public RenderedText createFromParcel(Parcel in) {
            return new RenderedText(in);
        }

        @Override
        public RenderedText[] newArray(int size) {
            return new RenderedText[size];
        }
    };

    /**
     * Returns null when the JSON lacked the rendered key, and also after parcelling a null value.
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
