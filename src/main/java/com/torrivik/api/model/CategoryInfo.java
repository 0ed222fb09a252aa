/*
 * Describes one category as read from JSON keys such as CateName and CateID, and carries it
 * between Android components as a Parcelable of five strings written and read in the same order.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class CategoryInfo implements Parcelable {

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
    @SerializedName("CateName")
    private String categoryName;
    /**
     * The id is kept as a string exactly as received, and nothing here parses it as a number.
     */
    @SerializedName("CateID")
    private String categoryId;
    @SerializedName("RankType")
    private String rankType;
    @SerializedName("RankImage")
    private String rankImage;
    @SerializedName("BannerImage")
    private String bannerImage;

    protected CategoryInfo(Parcel in) {
        this.categoryName = in.readString();
        this.categoryId = in.readString();
        this.rankType = in.readString();
        this.rankImage = in.readString();
        this.bannerImage = in.readString();
    }

    /**
     * Both image getters return a URL that Utils builds from the stored value, while writeToParcel
     * sends the stored value itself, so a restored object resolves its images the same way as the
     * original.
     */
    public String getBannerImage() {
        return Utils.getInstance().getUploadImageUrl(this.bannerImage);
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getRankImage() {
        return Utils.getInstance().getUploadImageUrl(this.rankImage);
    }

    public String getRankType() {
        return this.rankType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeString(this.categoryId);
        dest.writeString(this.rankType);
        dest.writeString(this.rankImage);
        dest.writeString(this.bannerImage);
    }
}
