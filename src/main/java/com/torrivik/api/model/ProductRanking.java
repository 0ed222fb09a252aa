/*
 * Wraps a set of brand rankings with its totals and type codes, read from JSON keys such as
 * rankingList, and parceled as four ints around one typed list. The list is written through
 * BrandRanking's own writeToParcel, so the layout of this parcel also depends on BrandRanking's
 * field order.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductRanking implements Parcelable {

    public static final Creator<ProductRanking> CREATOR = new Creator<ProductRanking>() {
        @Override
        public ProductRanking createFromParcel(Parcel in) {
            return new ProductRanking(in);
        }

        @Override
        public ProductRanking[] newArray(int size) {
            return new ProductRanking[size];
        }
    };
    @SerializedName("totalProductRank")
    private int totalProductRank;
    @SerializedName("rankType")
    private int rankType;
    /**
     * Each entry is read back through BrandRanking.CREATOR, and a null list survives the round
     * trip as null.
     */
    @SerializedName("rankingList")
    private ArrayList<BrandRanking> rankingList;
    /**
     * rankType, subcat and viewCount are plain ints returned as received; this class applies no
     * range or check to them.
     */
    @SerializedName("subcat")
    private int subcat;
    @SerializedName("viewCount")
    private int viewCount;

    protected ProductRanking(Parcel in) {
        this.totalProductRank = in.readInt();
        this.rankType = in.readInt();
        this.rankingList = in.createTypedArrayList(BrandRanking.CREATOR);
        this.subcat = in.readInt();
        this.viewCount = in.readInt();
    }

    public int getRankType() {
        return this.rankType;
    }

    public ArrayList<BrandRanking> getRankingList() {
        return this.rankingList;
    }

    public int getSubcat() {
        return this.subcat;
    }

    public int getTotalProductRank() {
        return this.totalProductRank;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalProductRank);
        dest.writeInt(this.rankType);
        dest.writeTypedList(this.rankingList);
        dest.writeInt(this.subcat);
        dest.writeInt(this.viewCount);
    }
}
