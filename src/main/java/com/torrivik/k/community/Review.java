/*
 * Models one product review as Gson parses it, with counts, flags, product and author details and
 * a list of image strings, and makes it parcelable. Twenty-three fields are written and read in
 * one fixed order, including a String array handled by writeStringArray and createStringArray.
 * Four setters let a caller change the positive and negative counts and the hasPositive and
 * hasNegative flags on an existing object without reparsing.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable{
    /*"id": 1,
        "rate": 0,
        "title": "string",
        "detail": "string",
        "recommend": 0,
        "notRecommend": 0,
        "flag": 0,
        "positive": 0,
        "negative": 0,
        "userId": 0,
        "productId": 0,
        "status": 0,
        "createDate": "string",
        "verifyFlag": 0,
        "editorChoice": 0,
        "productName": "string",
        "productImage": "string",
        "username": "string",
        "picture": "string",
        "imageList": [
        "string"
        ],
        "hasPositive": 0,
        "hasNegative": 0,
        "totalReply": 0*/

    @SerializedName("id")
    private int id;
    @SerializedName("rate")
    private int rate;
    @SerializedName("title")
    private String title;
    @SerializedName("detail")
    private String detail;
    @SerializedName("recommend")
    private int recommend;
    @SerializedName("notRecommend")
    private int notRecommend;
    @SerializedName("flag")
    private int flag;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    @SerializedName("userId")
    private int userId;
    @SerializedName("productId")
    private int productId;
    @SerializedName("status")
    private int status;
    /**
     * createDate is a String here, unlike the long dates in CommunityNews and NewsComment, so it
     * is parceled with writeString and readString.
     */
    @SerializedName("createDate")
    private String createDate;
    @SerializedName("verifyFlag")
    private int verifyFlag;
    @SerializedName("editorChoice")
    private int editorChoice;
    @SerializedName("productName")
    private String productName;
    @SerializedName("productImage")
    private String productImage;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String picture;
    /**
     * Gson fills this from a JSON array of strings, and a missing key leaves it null.
     * writeStringArray and createStringArray carry that null through the parcel.
     */
    @SerializedName("imageList")
    private String[] imageList;
    @SerializedName("hasPositive")
    private int hasPositive;
    @SerializedName("hasNegative")
    private int hasNegative;
    @SerializedName("totalReply")
    private int totalReply;


    /**
     * Field order here must match writeToParcel exactly. Because ints and strings are interleaved,
     * swapping two strings, such as reading detail before title, silently exchanges their values.
     * Misplacing an int against a string misaligns every field after it.
     */
    protected Review(Parcel in) {
        id = in.readInt();
        rate = in.readInt();
        title = in.readString();
        detail = in.readString();
        recommend = in.readInt();
        notRecommend = in.readInt();
        flag = in.readInt();
        positive = in.readInt();
        negative = in.readInt();
        userId = in.readInt();
        productId = in.readInt();
        status = in.readInt();
        createDate = in.readString();
        verifyFlag = in.readInt();
        editorChoice = in.readInt();
        productName = in.readString();
        productImage = in.readString();
        username = in.readString();
        picture = in.readString();
        imageList = in.createStringArray();
        hasPositive = in.readInt();
        hasNegative = in.readInt();
        totalReply = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild reviews. ReviewListResponse passes it to
     * createTypedArrayList.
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

    public String getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public int getEditorChoice() {
        return editorChoice;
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

    public String[] getImageList() {
        return imageList;
    }

    public int getNegative() {
        return negative;
    }

    /**
     * Unlike NewsComment and UserReviewRank, this returns the stored picture value without passing
     * it through Utils.
     */
    public String getPicture() {
        return picture;
    }

    public int getPositive() {
        return positive;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public int getRate() {
        return rate;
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
     * Only these four fields have setters. All other fields change only through a new parse or a
     * new Parcel read.
     */
    public void setHasNegative(int hasNegative) {
        this.hasNegative = hasNegative;
    }

    public void setHasPositive(int hasPositive) {
        this.hasPositive = hasPositive;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes imageList between picture and hasPositive, and the constructor reads it at the same
     * point. A null array is written as a length marker that createStringArray turns back into
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(rate);
        parcel.writeString(title);
        parcel.writeString(detail);
        parcel.writeInt(recommend);
        parcel.writeInt(notRecommend);
        parcel.writeInt(flag);
        parcel.writeInt(positive);
        parcel.writeInt(negative);
        parcel.writeInt(userId);
        parcel.writeInt(productId);
        parcel.writeInt(status);
        parcel.writeString(createDate);
        parcel.writeInt(verifyFlag);
        parcel.writeInt(editorChoice);
        parcel.writeString(productName);
        parcel.writeString(productImage);
        parcel.writeString(username);
        parcel.writeString(picture);
        parcel.writeStringArray(imageList);
        parcel.writeInt(hasPositive);
        parcel.writeInt(hasNegative);
        parcel.writeInt(totalReply);
    }
}
