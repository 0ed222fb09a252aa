/*
 * Carries a campaign reward between Gson-parsed JSON and Android parcels. Gson fills the two
 * fields by their serialized names. The Parcel constructor and writeToParcel must keep the same
 * field order so that a Reward rebuilt by CREATOR matches the one written.
 */
package com.torrivik.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one reward of the review campaigns: its banner image and the link it opens.
 */
public class Reward implements Parcelable {

    @SerializedName("rewardBannerImage")
    String rewardBannerImage;

    @SerializedName("rewardLink")
    String rewardLink;

    /**
     * Reads in writeToParcel's order: banner image, then link.
     */
    protected Reward(Parcel in) {
        this.rewardBannerImage = in.readString();
        this.rewardLink = in.readString();
    }

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    public String getRewardBannerImage() {
        return rewardBannerImage;
    }

    public String getRewardLink() {
        return rewardLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to be written here and read in the Parcel constructor at the same
        // position.
        dest.writeString(this.rewardBannerImage);
        dest.writeString(this.rewardLink);
    }
}
