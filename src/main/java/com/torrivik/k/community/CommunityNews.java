/*
 * Models one community news item as Gson parses it from JSON, with a Parcel round trip so the item
 * can move between Android components. Seventeen fields are written and read in one fixed order.
 * Only some of them have getters, but all of them travel through the parcel. A new field must
 * therefore be added at the same position in both the constructor and writeToParcel.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommunityNews implements Parcelable {
    /*"id": 0,
            "link": "string",
            "referrer": "string",
            "imageURL": "string",
            "title": "string",
            "createDate": 0,
            "startDate": 0,
            "endDate": 0,
            "active": 0,
            "positive": 0,
            "negative": 0,
            "hasPositive": 1,
            "hasNegative": 1,
            "totalComment": 0,
            "createBy": "string",
            "communityId": 0,
            "communityName": "string"*/

    @SerializedName("id")
    private int id;
    @SerializedName("link")
    private String link;
    @SerializedName("referrer")
    private String referrer;
    @SerializedName("imageURL")
    private String imageURL;
    @SerializedName("title")
    private String title;
    /**
     * createDate, startDate and endDate are longs and are parceled with writeLong and readLong,
     * unlike the int fields around them. Using readInt for any of them would misalign every field
     * read after it.
     */
    @SerializedName("createDate")
    private long createDate;
    @SerializedName("startDate")
    private long startDate;
    @SerializedName("endDate")
    private long endDate;
    @SerializedName("active")
    private int active;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    @SerializedName("hasPositive")
    private int hasPositive;
    @SerializedName("hasNegative")
    private int hasNegative;
    @SerializedName("totalComment")
    private int totalComment;
    @SerializedName("createBy")
    private String createBy;
    @SerializedName("communityId")
    private int communityId;
    @SerializedName("communityName")
    private String communityName;

    /**
     * Mirrors writeToParcel field for field: ints use readInt, the three dates use readLong and
     * strings use readString. readString returns null wherever null was written.
     */
    protected CommunityNews(Parcel in) {
        id = in.readInt();
        link = in.readString();
        referrer = in.readString();
        imageURL = in.readString();
        title = in.readString();
        createDate = in.readLong();
        startDate = in.readLong();
        endDate = in.readLong();
        active = in.readInt();
        positive = in.readInt();
        negative = in.readInt();
        hasPositive = in.readInt();
        hasNegative = in.readInt();
        totalComment = in.readInt();
        createBy = in.readString();
        communityId = in.readInt();
        communityName = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild items and arrays of items. CommunityNewsListResponse
     * passes it to createTypedArrayList.
     */
    public static final Creator<CommunityNews> CREATOR = new Creator<CommunityNews>() {
        @Override
        public CommunityNews createFromParcel(Parcel in) {
            return new CommunityNews(in);
        }

        @Override
        public CommunityNews[] newArray(int size) {
            return new CommunityNews[size];
        }
    };

    public String getCreateBy() {
        return createBy;
    }

    public long getCreateDate() {
        return createDate;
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
     * The getter is spelled getImageUrl, while the field and JSON key use imageURL. The value is
     * returned exactly as stored.
     */
    public String getImageUrl() {
        return imageURL;
    }

    public String getLink() {
        return link;
    }

    public int getNegative() {
        return negative;
    }

    public int getPositive() {
        return positive;
    }

    public String getReferrer() {
        return referrer;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalComment() {
        return totalComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order the Parcel constructor reads. For example, moving title after
     * createDate here without the matching move there would make the reader take the string's
     * bytes as a long.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(link);
        parcel.writeString(referrer);
        parcel.writeString(imageURL);
        parcel.writeString(title);
        parcel.writeLong(createDate);
        parcel.writeLong(startDate);
        parcel.writeLong(endDate);
        parcel.writeInt(active);
        parcel.writeInt(positive);
        parcel.writeInt(negative);
        parcel.writeInt(hasPositive);
        parcel.writeInt(hasNegative);
        parcel.writeInt(totalComment);
        parcel.writeString(createBy);
        parcel.writeInt(communityId);
        parcel.writeString(communityName);
    }
}
