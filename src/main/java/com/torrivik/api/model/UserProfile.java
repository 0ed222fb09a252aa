/*
 * Holds a user's id, picture reference and username taken from JSON, and carries them between
 * components as a Parcel.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class UserProfile implements Parcelable {

    @SerializedName("userId")
    private int userId;

    @SerializedName("picture")
    private String picture;

    @SerializedName("username")
    private String username;

    protected UserProfile(Parcel in) {
        userId = in.readInt();
        picture = in.readString();
        username = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getPicture() {
        // Builds the full picture URL from the stored raw value on every call without changing the
        // field. writeToParcel sends the raw value, so a Parcel round trip never applies the
        // conversion twice.
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(picture);
        dest.writeString(username);
    }
}
