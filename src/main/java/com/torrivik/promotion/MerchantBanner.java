/*
 * Pairs a banner image and a condition string with a list of Merchant entries, mapped by Gson from
 * capitalized JSON keys. In the parcel the two strings go first and the merchant list last,
 * written as a typed list so each Merchant uses its own writeToParcel.
 */
package com.torrivik.promotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantBanner implements Parcelable {

    @SerializedName(value = "BannerImage")
    private String bannerImage;

    @SerializedName(value = "Condition")
    private String condition;

    @SerializedName(value = "MerchantList")
    private ArrayList<Merchant> merchantList;

    protected MerchantBanner(Parcel in) {
        bannerImage = in.readString();
        condition = in.readString();
        // createTypedArrayList needs Merchant.CREATOR because writeTypedList stores no class
        // names; a null list written by writeTypedList comes back as null.
        merchantList = in.createTypedArrayList(Merchant.CREATOR);
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getCondition() {
        return condition;
    }

    public ArrayList<Merchant> getMerchantList() {
        return merchantList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerImage);
        dest.writeString(condition);
        dest.writeTypedList(merchantList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MerchantBanner> CREATOR = new Creator<MerchantBanner>() {
        @Override
        public MerchantBanner createFromParcel(Parcel in) {
            return new MerchantBanner(in);
        }

        @Override
        public MerchantBanner[] newArray(int size) {
            return new MerchantBanner[size];
        }
    };
}
