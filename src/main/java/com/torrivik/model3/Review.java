/*
 * A single review record with text, an array of image strings, positive and negative counts, a
 * reply total and two long timestamps, as decoded by Gson and parceled for transfer. Only getters
 * are public, and the one constructor reads from a Parcel.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Review implements Parcelable {
    @SerializedName("reviewId")
    private int reviewId;
    @SerializedName("pageReviewId")
    private String pageReviewId;
    @SerializedName("detail")
    private String detail;
    @SerializedName("imageList")
    private String[] imageList;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    /**
     * createDate and updateDate are longs written with writeLong, and getCreateDate returns the
     * number without conversion.
     */
    @SerializedName("createDate")
    private long createDate;
    @SerializedName("updateDate")
    private long updateDate;
    @SerializedName("totalReply")
    private int totalReply;

    protected Review(Parcel in) {
        reviewId = in.readInt();
        pageReviewId = in.readString();
        detail = in.readString();
        // createStringArray reads the length that writeStringArray wrote first and then each
        // element, so a null imageList comes back as null.
        imageList = in.createStringArray();
        positive = in.readInt();
        negative = in.readInt();
        createDate = in.readLong();
        updateDate = in.readLong();
        totalReply = in.readInt();
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDetail() {
        return detail;
    }

    public String[] getImageList() {
        return imageList;
    }

    public int getNegative() {
        return negative;
    }

    public int getPositive() {
        return positive;
    }

    public int getReviewId() {
        return reviewId;
    }

    public int getTotalReply() {
        return totalReply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the constructor's order: an int, two strings, the string array, two ints, two longs
     * and one int. Moving any write without moving its read breaks every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reviewId);
        dest.writeString(pageReviewId);
        dest.writeString(detail);
        dest.writeStringArray(imageList);
        dest.writeInt(positive);
        dest.writeInt(negative);
        dest.writeLong(createDate);
        dest.writeLong(updateDate);
        dest.writeInt(totalReply);
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
