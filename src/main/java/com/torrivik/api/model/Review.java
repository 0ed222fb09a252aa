/*
 * Holds one user review with its author's fields, counts and flags, read from the JSON keys named
 * by the annotations and parceled between Android components. The parcel constructor reads the
 * values from id through the image array in the same order writeToParcel writes them. Only four
 * fields can change after construction, through the positive and negative setters, and the picture
 * getter turns the stored value into a URL on each call.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable {

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
    @SerializedName("pinPriority")
    private int pinPriority;
    @SerializedName("id")
    private int id;
    @SerializedName("detail")
    private String detail;
    /**
     * positive and negative are plain counts with setters below, so a screen can change them
     * locally; hasPositive and hasNegative are separate ints that this class does not keep in step
     * with the counts.
     */
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    @SerializedName("userId")
    private int userId;
    @SerializedName("flag")
    private int flag;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("picture")
    private String picture;
    @SerializedName("totalPoint")
    private int totalPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("rank")
    private int rank;
    @SerializedName("rankName")
    private String rankName;
    @SerializedName("articleRank")
    private int articleRank;
    @SerializedName("flagOwnReview")
    private int flagOwnReview;
    @SerializedName("totalReply")
    private int totalReply;
    @SerializedName("hasPositive")
    private int hasPositive;
    @SerializedName("hasNegative")
    private int hasNegative;
    @SerializedName("pin")
    private int pin;
    @SerializedName("reviewReferrer")
    private String reviewReferrer;
    @SerializedName("pageReviewId")
    private String pageReviewId;
    @SerializedName("reviewDate")
    private String reviewDate;
    /**
     * The images arrive as a JSON string array and are parceled with writeStringArray, which keeps
     * a null array null and keeps the order of the entries.
     */
    @SerializedName("imageList")
    private String[] imageList;

    /**
     * Each read must match the type of the value written at the same position; reading a string
     * where writeToParcel put an int shifts every later field.
     */
    protected Review(Parcel in) {
        this.id = in.readInt();
        this.detail = in.readString();
        this.positive = in.readInt();
        this.negative = in.readInt();
        this.userId = in.readInt();
        this.flag = in.readInt();
        this.username = in.readString();
        this.email = in.readString();
        this.picture = in.readString();
        this.totalPoint = in.readInt();
        this.level = in.readInt();
        this.rank = in.readInt();
        this.rankName = in.readString();
        this.articleRank = in.readInt();
        this.flagOwnReview = in.readInt();
        this.totalReply = in.readInt();
        this.hasPositive = in.readInt();
        this.hasNegative = in.readInt();
        this.pin = in.readInt();
        this.reviewReferrer = in.readString();
        this.pageReviewId = in.readString();
        this.reviewDate = in.readString();
        this.imageList = in.createStringArray();
    }

    public int getArticleRank() {
        return this.articleRank;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getEmail() {
        return this.email;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getFlagOwnReview() {
        return this.flagOwnReview;
    }

    public int getHasNegative() {
        return this.hasNegative;
    }

    public int getHasPositive() {
        return this.hasPositive;
    }

    public int getId() {
        return this.id;
    }

    public String[] getImageList() {
        return this.imageList;
    }

    public int getLevel() {
        return this.level;
    }

    public int getNegative() {
        return this.negative;
    }

    public String getPageReviewId() {
        return this.pageReviewId;
    }

    /**
     * The stored value is the raw picture reference, and Utils builds the user image URL from it
     * here; writeToParcel keeps sending the raw value, so a restored review does not resolve it
     * twice.
     */
    public String getPicture() {
        return Utils.getInstance().getUserImageUrl(this.picture);
    }

    public int getPin() {
        return this.pin;
    }

    public int getPositive() {
        return this.positive;
    }

    public int getRank() {
        return this.rank;
    }

    public String getRankName() {
        return this.rankName;
    }

    public String getReviewDate() {
        return this.reviewDate;
    }

    public String getReviewReferrer() {
        return this.reviewReferrer;
    }

    public int getTotalPoint() {
        return this.totalPoint;
    }

    public int getTotalReply() {
        return this.totalReply;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * The setters store the int as given with no range check; for example, setPositive(5) followed
     * by getPositive() returns 5, and that new value is what a later writeToParcel sends.
     */
    public void setHasNegative(int i) {
        this.hasNegative = i;
    }

    public void setHasPositive(int i) {
        this.hasPositive = i;
    }

    public void setNegative(int i) {
        this.negative = i;
    }

    public void setPositive(int i) {
        this.positive = i;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout, so keep it identical to the parcel
     * constructor when adding or removing a field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.detail);
        dest.writeInt(this.positive);
        dest.writeInt(this.negative);
        dest.writeInt(this.userId);
        dest.writeInt(this.flag);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.picture);
        dest.writeInt(this.totalPoint);
        dest.writeInt(this.level);
        dest.writeInt(this.rank);
        dest.writeString(this.rankName);
        dest.writeInt(this.articleRank);
        dest.writeInt(this.flagOwnReview);
        dest.writeInt(this.totalReply);
        dest.writeInt(this.hasPositive);
        dest.writeInt(this.hasNegative);
        dest.writeInt(this.pin);
        dest.writeString(this.reviewReferrer);
        dest.writeString(this.pageReviewId);
        dest.writeString(this.reviewDate);
        dest.writeStringArray(this.imageList);
    }
}
