/*
 * Models a member account as Gson decodes it, with each field bound to a JSON key through
 * @SerializedName, and lets it travel in Intents or Bundles as a Parcelable. CREATOR calls the
 * Parcel constructor, and that constructor and writeToParcel walk the same fields in the same
 * order, so together they define the wire format. Getters return stored values, except
 * getPictureUrl, which passes the stored picture value to the Utils singleton. setCurrentPoint is
 * the only setter, so other fields change only through a new decode or unparcel.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Member implements Parcelable {
    /**
     * The JSON key "id" goes into a long, so both Parcel methods use writeLong and readLong, which
     * take eight bytes. An int call on either side would shift every later field.
     */
    @SerializedName("id")
    private long memberId;
    /**
     * The key "name" maps to firstName and "lastname" maps to lastName, so the Java names do not
     * match the JSON keys one for one.
     */
    @SerializedName("name")
    private String firstName;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("picture")
    private String picture;
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("articleRank")
    private String articleRank;
    /**
     * The social link fields use JSON keys with an "m" prefix (mWebsite, mFacebook and so on),
     * while the Java fields drop it. Changing the annotation, not the field name, is what changes
     * the wire key.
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
    @SerializedName("subscription")
    private int subscription;
    @SerializedName("gender")
    private int gender;
    @SerializedName("verifyToken")
    private String verifyToken;
    @SerializedName("fbTokenExpire")
    private String fbTokenExpire;
    @SerializedName("fbFriendCount")
    private int fbFriendCount;
    @SerializedName("fbSkipPublishActions")
    private int fbSkipPublishActions;
    @SerializedName("userType")
    private int userType;
    @SerializedName("sendMailOption")
    private int sendMailOption;
    @SerializedName("referrer")
    private String referrer;
    @SerializedName("socialAction")
    private int socialAction;
    @SerializedName("unreadCount")
    private int unreadCount;
    @SerializedName("unsubscribeFlag")
    private String unsubscribeFlag;
    /**
     * Point and level values are ints here, while LevelUp stores totalPoint and currentPoint as
     * strings, so copying between the two types needs a conversion.
     */
    @SerializedName("totalPoint")
    private int totalPoint;
    @SerializedName("currentPoint")
    private int currentPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("rank")
    private int rank;
    @SerializedName("rankName")
    private String rankName;
    /**
     * idCard is the second long in the layout after memberId, and both must stay on the long-sized
     * Parcel calls.
     */
    @SerializedName("idCard")
    private long idCard;
    @SerializedName("favoriteCat")
    private String favoriteCat;
    @SerializedName("googleId")
    private String googleId;
    @SerializedName("signup")
    private int signup;
    @SerializedName("userBadgeMap")
    private String userBadgeMap;
    @SerializedName("totalArticle")
    private int totalArticle;
    @SerializedName("badgeList")
    private String badgeList;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("displayName")
    private String displayName;

    public String getBirthday() {
        return birthday;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGender() {
        return gender;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLevel() {
        return level;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Builds its result on each call by passing the raw picture value to
     * Utils.getInstance().getUserImageUrl, and leaves the stored value unchanged.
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
     * Restores each field from the position writeToParcel used. A Parcel carries no field names,
     * so reading a string where an int was written, or skipping a field, misassigns every field
     * after it without raising an error.
     */
    protected Member(Parcel in) {
        memberId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        username = in.readString();
        password = in.readString();
        birthday = in.readString();
        picture = in.readString();
        createDate = in.readString();
        articleRank = in.readString();
        website = in.readString();
        facebook = in.readString();
        googlePlus = in.readString();
        instagram = in.readString();
        twitter = in.readString();
        aboutMe = in.readString();
        subscription = in.readInt();
        gender = in.readInt();
        verifyToken = in.readString();
        fbTokenExpire = in.readString();
        fbFriendCount = in.readInt();
        fbSkipPublishActions = in.readInt();
        userType = in.readInt();
        sendMailOption = in.readInt();
        referrer = in.readString();
        socialAction = in.readInt();
        unreadCount = in.readInt();
        unsubscribeFlag = in.readString();
        totalPoint = in.readInt();
        currentPoint = in.readInt();
        level = in.readInt();
        rank = in.readInt();
        rankName = in.readString();
        idCard = in.readLong();
        favoriteCat = in.readString();
        googleId = in.readString();
        signup = in.readInt();
        userBadgeMap = in.readString();
        totalArticle = in.readInt();
        badgeList = in.readString();
        fullName = in.readString();
        displayName = in.readString();
    }

    public String getFacebook() {
        return facebook;
    }

    public String getGooglePlus() {
        return googlePlus;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Changes only this in-memory copy; the next writeToParcel writes the new value because it
     * reads currentPoint from this field.
     */
    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    /**
     * Writes the fields in declaration order to match the Parcel constructor. For example, a
     * member with memberId 7 and firstName "A" begins with the long 7 and then the string "A", and
     * readLong followed by readString recovers them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(memberId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(birthday);
        dest.writeString(picture);
        dest.writeString(createDate);
        dest.writeString(articleRank);
        dest.writeString(website);
        dest.writeString(facebook);
        dest.writeString(googlePlus);
        dest.writeString(instagram);
        dest.writeString(twitter);
        dest.writeString(aboutMe);
        dest.writeInt(subscription);
        dest.writeInt(gender);
        dest.writeString(verifyToken);
        dest.writeString(fbTokenExpire);
        dest.writeInt(fbFriendCount);
        dest.writeInt(fbSkipPublishActions);
        dest.writeInt(userType);
        dest.writeInt(sendMailOption);
        dest.writeString(referrer);
        dest.writeInt(socialAction);
        dest.writeInt(unreadCount);
        dest.writeString(unsubscribeFlag);
        dest.writeInt(totalPoint);
        dest.writeInt(currentPoint);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeString(rankName);
        dest.writeLong(idCard);
        dest.writeString(favoriteCat);
        dest.writeString(googleId);
        dest.writeInt(signup);
        dest.writeString(userBadgeMap);
        dest.writeInt(totalArticle);
        dest.writeString(badgeList);
        dest.writeString(fullName);
        dest.writeString(displayName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by reflection on the name CREATOR when it unparcels, so it
     * must stay public, static and final with exactly this name.
     */
    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
}
