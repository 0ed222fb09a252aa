/*
 * Holds three strings keyed "24", "48" and "96", filled by Gson from JSON or rebuilt from an
 * Android Parcel through CREATOR. CREATOR calls the Parcel constructor, which reads what
 * writeToParcel wrote.
 */
package com.torrivik.api.wp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarUrls implements Parcelable {

    /**
     * The annotation binds the numeric JSON key, which cannot be a Java identifier.
     */
    @SerializedName("24")
    private String _24;

    @SerializedName("48")
    private String _48;

    @SerializedName("96")
    private String _96;

    /**
     * Reads the strings in the order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    protected AvatarUrls(Parcel in) {
        _24 = in.readString();
        _48 = in.readString();
        _96 = in.readString();
    }

    public static final Creator<AvatarUrls> CREATOR = new Creator<AvatarUrls>() {
        @Override
        public AvatarUrls createFromParcel(Parcel in) {
            return new AvatarUrls(in);
        }

        @Override
        public AvatarUrls[] newArray(int size) {
            return new AvatarUrls[size];
        }
    };

    public String get_24() {
        return _24;
    }

    public String get_48() { return _48; }

    public String get_96() { return _96; }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_24);
        dest.writeString(_48);
        dest.writeString(_96);
    }
}
