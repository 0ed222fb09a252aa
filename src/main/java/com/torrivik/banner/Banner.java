/*
 * Banner data is decoded by Gson from the JSON keys named in each @SerializedName and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * three strings in the same order: imageUrl, then title, then detail.
 */
package com.torrivik.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("title")
    String title;

    @SerializedName("detail")
    String detail;

    @SerializedName("imageUrl")
    String imageUrl;

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUrl);
        parcel.writeString(title);
        parcel.writeString(detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping two readString calls would silently
     * swap those fields.
     */
    protected Banner(Parcel parcel) {
        imageUrl = parcel.readString();
        title = parcel.readString();
        detail = parcel.readString();
    }
}
