/*
 * A user profile as Gson decodes it, bound to JSON keys through @SerializedName, and movable
 * between components as a Parcelable. writeToParcel and the Parcel constructor walk all
 * twenty-nine fields in one shared order, so together they form the wire format and must change
 * together. Only a few getters are public, and getPictureUrl builds its result from the stored
 * picture through the Utils singleton instead of returning the field.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class UserProfile implements Parcelable {
    /**
     * The JSON "id" is an int here, while Member stores its "id" as a long. An id above 2147483647
     * fits in Member but not in this field.
     */
    @SerializedName("id")
    private int userId;
    @SerializedName("username")
    private String username;
    @SerializedName("status")
    private int status;
    @SerializedName("picture")
    private String picture;
    @SerializedName("gender")
    private int gender;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("fbId")
    private String fbId;
    @SerializedName("fbAccessToken")
    private String fbAccessToken;
    @SerializedName("fbTokenExpire")
    private String fbTokenExpire;
    @SerializedName("fbFriendCount")
    private int fbFriendCount;
    @SerializedName("fbSkipPublishActions")
    private int fbSkipPublishActions;
    @SerializedName("userType")
    private int userType;
    @SerializedName("merchantId")
    private int merchantId;
    @SerializedName("unreadSessionCount")
    private int unreadSessionCount;
    @SerializedName("socialAction")
    private int socialAction;
    @SerializedName("unsubscribeFlag")
    private String unsubscribeFlag;
    @SerializedName("totalPoint")
    private int totalPoint;
    @SerializedName("currentPoint")
    private int currentPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("rank")
    private int rank;
    @SerializedName("rankStatus")
    private int rankStatus;
    @SerializedName("rankName")
    private String rankName;
    /**
     * As in Member, the link fields use JSON keys with an "m" prefix, while the Java names leave
     * it out.
     */
    @SerializedName("mWebsite")
    private String website;
    @SerializedName("mFacebook")
    private String facebook;
    @SerializedName("mGooglePlus")
    private String googlePlus;
    @SerializedName("mInstagram")
    private String instagram;
    @SerializedName("mTwitter")
    private String twitter;
    @SerializedName("mAboutMe")
    private String aboutMe;
    @SerializedName("email")
    private String email;

    public int getLevel() {
        return level;
    }

    /**
     * Computes its result on each call through Utils.getInstance().getUserImageUrl from the raw
     * picture field, which stays as received.
     */
    public String getPictureUrl() {
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public String getRankName() {
        return rankName;
    }

    public String getUsername() {
        return username;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    /**
     * Reads in writeToParcel's order: userId with readInt, username with readString, then status
     * with readInt. If status were written before username, the second read would treat the int's
     * bytes as a string.
     */
    protected UserProfile(Parcel in) {
        userId = in.readInt();
        username = in.readString();
        status = in.readInt();
        picture = in.readString();
        gender = in.readInt();
        birthday = in.readString();
        fbId = in.readString();
        fbAccessToken = in.readString();
        fbTokenExpire = in.readString();
        fbFriendCount = in.readInt();
        fbSkipPublishActions = in.readInt();
        userType = in.readInt();
        merchantId = in.readInt();
        unreadSessionCount = in.readInt();
        socialAction = in.readInt();
        unsubscribeFlag = in.readString();
        totalPoint = in.readInt();
        currentPoint = in.readInt();
        level = in.readInt();
        rank = in.readInt();
        rankStatus = in.readInt();
        rankName = in.readString();
        website = in.readString();
        facebook = in.readString();
        googlePlus = in.readString();
        instagram = in.readString();
        twitter = in.readString();
        aboutMe = in.readString();
        email = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each int uses writeInt and each String uses writeString, matching the read at the same
     * position in the constructor. writeString and readString carry null strings through
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(username);
        dest.writeInt(status);
        dest.writeString(picture);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeString(fbId);
        dest.writeString(fbAccessToken);
        dest.writeString(fbTokenExpire);
        dest.writeInt(fbFriendCount);
        dest.writeInt(fbSkipPublishActions);
        dest.writeInt(userType);
        dest.writeInt(merchantId);
        dest.writeInt(unreadSessionCount);
        dest.writeInt(socialAction);
        dest.writeString(unsubscribeFlag);
        dest.writeInt(totalPoint);
        dest.writeInt(currentPoint);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeInt(rankStatus);
        dest.writeString(rankName);
        dest.writeString(website);
        dest.writeString(facebook);
        dest.writeString(googlePlus);
        dest.writeString(instagram);
        dest.writeString(twitter);
        dest.writeString(aboutMe);
        dest.writeString(email);
    }

    /**
     * The warning is suppressed because no code here refers to CREATOR. Android finds it by
     * reflection on its name when it unparcels a UserProfile, so it must keep this name and stay
     * public, static and final.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
