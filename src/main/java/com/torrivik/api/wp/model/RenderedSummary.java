/*
 * Wraps one rendered string read by Gson from JSON, written to an Android Parcel as a single
 * string and rebuilt from it through CREATOR.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RenderedSummary implements Parcelable {

    @SerializedName("rendered")
    private String rendered;

    /**
     * Reads back the only value writeToParcel writes, so both must change together.
     */
    protected RenderedSummary(Parcel in){ rendered = in.readString();}

    public static final Creator<RenderedSummary> CREATOR = new Creator<RenderedSummary>() {
        @Override
        public RenderedSummary createFromParcel(Parcel in) {
            return new RenderedSummary(in);
        }

        @Override
        public RenderedSummary[] newArray(int size) {
            return new RenderedSummary[size];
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
