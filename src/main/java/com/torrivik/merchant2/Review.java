/*
 * Holds one review record with its author, rating counters, brand, category and image data, filled
 * by Gson from the JSON keys named in the annotations and passed between Android components as a
 * Parcel. The Parcel constructor reads every field in exactly the order writeToParcel writes them,
 * so adding, removing or retyping a field means changing both methods in step. Getters return the
 * stored values except getLogo, which runs the stored logo through the shared Utils helper.
 * Setters overwrite single fields and make no checks.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable {
    /**
     * None of the fields has an initializer, so an int missing from the JSON stays 0 and a missing
     * String or array stays null.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("detail")
    private String detail;
    @SerializedName("rate")
    private int rate;
    @SerializedName("userId")
    private int userId;
    /**
     * positive, negative, hasPositive and hasNegative are separate ints, each set on its own by
     * Gson or by the setters, and nothing here keeps them consistent with each other.
     */
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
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
    @SerializedName("brand")
    private String brand;
    /**
     * Stored as the server gives it; getLogo does not return this value directly.
     */
    @SerializedName("logo")
    private String logo;
    @SerializedName("flagOwnReview")
    private int flagOwnReview;
    @SerializedName("totalReply")
    private int totalReply;
    @SerializedName("hasPositive")
    private int hasPositive;
    @SerializedName("hasNegative")
    private int hasNegative;
    @SerializedName("editorChoice")
    private int editorChoice;
    @SerializedName("reviewReferrer")
    private String reviewReferrer;
    @SerializedName("category")
    private int category;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("titleName")
    private String titleName;
    /**
     * Elements are kept as raw strings, and no getter converts them the way getLogo converts the
     * logo.
     */
    @SerializedName("imageList")
    private String[] imageList;
    /**
     * Kept as a String exactly as received; nothing here parses it.
     */
    @SerializedName("reviewDate")
    private String reviewDate;

    /**
     * This is the only constructor, so instances come from CREATOR or from Gson, which fills the
     * annotated fields directly. Each read must match the type and position of its write in
     * writeToParcel: a readInt where a writeString was made would shift every later field.
     */
    protected Review(Parcel in) {
        id = in.readInt();
        detail = in.readString();
        rate = in.readInt();
        userId = in.readInt();
        positive = in.readInt();
        negative = in.readInt();
        flag = in.readInt();
        username = in.readString();
        email = in.readString();
        picture = in.readString();
        totalPoint = in.readInt();
        level = in.readInt();
        rank = in.readInt();
        rankName = in.readString();
        articleRank = in.readInt();
        brand = in.readString();
        logo = in.readString();
        flagOwnReview = in.readInt();
        totalReply = in.readInt();
        hasPositive = in.readInt();
        hasNegative = in.readInt();
        editorChoice = in.readInt();
        reviewReferrer = in.readString();
        category = in.readInt();
        categoryName = in.readString();
        titleName = in.readString();
        // Restores null for an array written as null, and otherwise builds a new array.
        imageList = in.createStringArray();
        reviewDate = in.readString();
    }

    /**
     * Parcel readers use this to rebuild Review objects, including BrandReviewResponse through
     * readParcelable. newArray only allocates an empty array of the requested size.
     */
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

    public int getArticleRank() {
        return articleRank;
    }

    public String getBrand() {
        return brand;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDetail() {
        return detail;
    }

    public int getEditorChoice() {
        return editorChoice;
    }

    public String getEmail() {
        return email;
    }

    public int getFlag() {
        return flag;
    }

    public int getFlagOwnReview() {
        return flagOwnReview;
    }

    public int getHasNegative() {
        return hasNegative;
    }

    public int getHasPositive() {
        return hasPositive;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the array itself, so changes to its elements show up in this object.
     */
    public String[] getImageList() {
        return imageList;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored logo after passing it through Utils.getBrandImageUrl. The raw value is
     * what gets parcelled, so a round trip through a Parcel does not apply the helper twice.
     */
    public String getLogo() {
        return Utils.getInstance().getBrandImageUrl(logo);
    }

    public int getNegative() {
        return negative;
    }

    public String getPicture() {
        return picture;
    }

    public int getPositive() {
        return positive;
    }

    public int getRank() {
        return rank;
    }

    public String getRankName() {
        return rankName;
    }

    public int getRate() {
        return rate;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public String getReviewReferrer() {
        return reviewReferrer;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The setters below change only the in-memory object, and a later writeToParcel carries the
     * new values.
     */
    public void setArticleRank(int articleRank) {
        this.articleRank = articleRank;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEditorChoice(int editorChoice) {
        this.editorChoice = editorChoice;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFlagOwnReview(int flagOwnReview) {
        this.flagOwnReview = flagOwnReview;
    }

    public void setHasNegative(int hasNegative) {
        this.hasNegative = hasNegative;
    }

    public void setHasPositive(int hasPositive) {
        this.hasPositive = hasPositive;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Keeps the caller's array without copying it.
     */
    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stores the value raw. Passing in a result of getLogo would make the next getLogo call run
     * the helper over an already converted value.
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public void setReviewReferrer(String reviewReferrer) {
        this.reviewReferrer = reviewReferrer;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(detail);
        parcel.writeInt(rate);
        parcel.writeInt(userId);
        parcel.writeInt(positive);
        parcel.writeInt(negative);
        parcel.writeInt(flag);
        parcel.writeString(username);
        parcel.writeString(email);
        parcel.writeString(picture);
        parcel.writeInt(totalPoint);
        parcel.writeInt(level);
        parcel.writeInt(rank);
        parcel.writeString(rankName);
        parcel.writeInt(articleRank);
        parcel.writeString(brand);
        parcel.writeString(logo);
        parcel.writeInt(flagOwnReview);
        parcel.writeInt(totalReply);
        parcel.writeInt(hasPositive);
        parcel.writeInt(hasNegative);
        parcel.writeInt(editorChoice);
        parcel.writeString(reviewReferrer);
        parcel.writeInt(category);
        parcel.writeString(categoryName);
        parcel.writeString(titleName);
        // Writes a length followed by the strings, or a null marker when imageList is null.
        parcel.writeStringArray(imageList);
        parcel.writeString(reviewDate);
    }
}
