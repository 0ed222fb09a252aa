/*
 * Holds one entry of a brand ranking, filled from the JSON keys named by the @SerializedName
 * annotations and passed between Android components as a Parcelable. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them: member list, rank id, image, brand
 * id, schedule score, description, two Product values, rank name, vote and the two ranks. Getters
 * return the stored values, except the image getter, which builds a URL from the raw value on each
 * call.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandRanking implements Parcelable {

    /**
     * Android looks this static field up by the name CREATOR when it rebuilds a BrandRanking from
     * a parcel, for example when ProductRanking reads its rankingList.
     */
    public static final Creator<BrandRanking> CREATOR = new Creator<BrandRanking>() {
        @Override
        public BrandRanking createFromParcel(Parcel in) {
            return new BrandRanking(in);
        }

        @Override
        public BrandRanking[] newArray(int size) {
            return new BrandRanking[size];
        }
    };
    @SerializedName("memberList")
    private ArrayList<UserProfile> memberList;
    @SerializedName("rankId")
    private int rankId;
    @SerializedName("brandImg")
    private String brandImg;
    @SerializedName("brandId")
    private int brandId;
    @SerializedName("score_by_schedule")
    private int score_by_schedule;
    @SerializedName("description")
    private String description;
    @SerializedName("productData-group")
    private Product productDataGroup;
    @SerializedName("productData-child")
    private Product productDataChild;
    @SerializedName("RankName")
    private String rankName;
    @SerializedName("vote")
    private VoteInfo vote;
    @SerializedName("current_rank")
    private int currentRank;
    @SerializedName("prev_rank")
    private int prevRank;

    protected BrandRanking(Parcel in) {
        this.memberList = in.createTypedArrayList(UserProfile.CREATOR);
        this.rankId = in.readInt();
        this.brandImg = in.readString();
        this.brandId = in.readInt();
        this.score_by_schedule = in.readInt();
        this.description = in.readString();
        // writeParcelable records the nested object's class name, so reading needs a class loader
        // that can find Product; a null written on that side reads back here as null.
        this.productDataGroup = (Product) in.readParcelable(Product.class.getClassLoader());
        this.productDataChild = (Product) in.readParcelable(Product.class.getClassLoader());
        this.rankName = in.readString();
        this.vote = (VoteInfo) in.readParcelable(VoteInfo.class.getClassLoader());
        this.currentRank = in.readInt();
        this.prevRank = in.readInt();
    }

    public int getBrandId() {
        return this.brandId;
    }

    /**
     * Only the raw value is stored and parceled, and the URL is built here on each call, so a
     * parcel never holds an already resolved URL that would be resolved a second time.
     */
    public String getBrandImg() {
        return Utils.getInstance().getUploadImageUrl(this.brandImg);
    }

    public int getCurrentRank() {
        return this.currentRank;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList<UserProfile> getMemberList() {
        return this.memberList;
    }

    public int getPrevRank() {
        return this.prevRank;
    }

    public Product getProductDataChild() {
        return this.productDataChild;
    }

    public Product getProductDataGroup() {
        return this.productDataGroup;
    }

    public int getRankId() {
        return this.rankId;
    }

    public String getRankName() {
        return this.rankName;
    }

    public int getScore_by_schedule() {
        return this.score_by_schedule;
    }

    public VoteInfo getVote() {
        return this.vote;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added here and in the parcel constructor at the same position; a
     * mismatch shifts every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.memberList);
        dest.writeInt(this.rankId);
        dest.writeString(this.brandImg);
        dest.writeInt(this.brandId);
        dest.writeInt(this.score_by_schedule);
        dest.writeString(this.description);
        dest.writeParcelable(this.productDataGroup, flags);
        dest.writeParcelable(this.productDataChild, flags);
        dest.writeString(this.rankName);
        dest.writeParcelable(this.vote, flags);
        dest.writeInt(this.currentRank);
        dest.writeInt(this.prevRank);
    }
}
