/*
 * Holds trending keyword strings together with lists of trending brands as BrandInfo2 and trending
 * merchants as MerchantSummary. Gson fills them from the keys keyword, trendingBrand and
 * trendingMerchant, and they are carried through a Parcel.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrendingData implements Parcelable{

    @SerializedName("keyword")
    private String[] keywords;

    @SerializedName("trendingBrand")
    ArrayList<BrandInfo2> trendingBrands;

    @SerializedName("trendingMerchant")
    ArrayList<MerchantSummary> trendingMerchants;

    protected TrendingData(Parcel in) {
        keywords = in.createStringArray();
        // Each list's elements are rebuilt by the CREATOR of their own class, so BrandInfo2 and
        // MerchantSummary must keep their Parcel layouts stable for this read to line up.
        trendingBrands = in.createTypedArrayList(BrandInfo2.CREATOR);
        trendingMerchants = in.createTypedArrayList(MerchantSummary.CREATOR);
    }

    public static final Creator<TrendingData> CREATOR = new Creator<TrendingData>() {
        @Override
        public TrendingData createFromParcel(Parcel in) {
            return new TrendingData(in);
        }

        @Override
        public TrendingData[] newArray(int size) {
            return new TrendingData[size];
        }
    };

    public String[] getKeywords() {
        return keywords;
    }

    public ArrayList<BrandInfo2> getTrendingBrands() {
        return trendingBrands;
    }

    public ArrayList<MerchantSummary> getTrendingMerchants() {
        return trendingMerchants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of keywords, brands, then merchants mirrors the constructor.
        dest.writeStringArray(keywords);
        dest.writeTypedList(trendingBrands);
        dest.writeTypedList(trendingMerchants);
    }
}
