/*
 * Holds a badge label plus badge and font colors, filled by Gson from JSON and passed between
 * components as a Parcelable whose three strings are written and read in the same order.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BadgeStyle implements Parcelable {

    @SerializedName(value = "titleBadge")
    private String titleBadge;
    @SerializedName(value = "colorBadge")
    private String colorBadge;
    @SerializedName(value = "colorFont")
    private String colorFont;

    /**
     * The order must match writeToParcel: title, badge color, font color.
     */
    protected BadgeStyle(Parcel in) {
        titleBadge = in.readString();
        colorBadge = in.readString();
        colorFont = in.readString();
    }

    // Colors are stored as bare hex values; the getters add the leading '#'.
    public String getColorBadge() {
        // This is plain string concatenation, so a stored value of FF0000 becomes #FF0000, and a
        // null value becomes the text #null rather than null.
        return  "#" + colorBadge;
    }

    public String getColorFont() {
        return "#" + colorFont;
    }

    public String getTitleBadge() {
        return titleBadge;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleBadge);
        dest.writeString(colorBadge);
        dest.writeString(colorFont);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BadgeStyle> CREATOR = new Creator<BadgeStyle>() {
        @Override
        public BadgeStyle createFromParcel(Parcel in) {
            return new BadgeStyle(in);
        }

        @Override
        public BadgeStyle[] newArray(int size) {
            return new BadgeStyle[size];
        }
    };
}
