/*
 * Holds a merchant's image string, name and integer ID from the JSON keys MerchantImage,
 * MerchantName and MerchantID, and passes them through a Parcel. TrendingData uses this class's
 * CREATOR to rebuild its lists of merchants.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantSummary implements Parcelable {
    @SerializedName("MerchantImage")
    private String merchantImage;
    @SerializedName("MerchantName")
    private String merchantName;
    @SerializedName("MerchantID")
    private int merchantId;


    /**
     * The Parcel order is image, name, then ID, matching writeToParcel. The ID is read as an int,
     * so it must also be written with writeInt.
     */
    protected MerchantSummary(Parcel in) {
        merchantImage = in.readString();
        merchantName = in.readString();
        merchantId = in.readInt();
    }

    public static final Creator<MerchantSummary> CREATOR = new Creator<MerchantSummary>() {
        @Override
        public MerchantSummary createFromParcel(Parcel in) {
            return new MerchantSummary(in);
        }

        @Override
        public MerchantSummary[] newArray(int size) {
            return new MerchantSummary[size];
        }
    };

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public String getMerchantName() {
        return merchantName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantImage);
        dest.writeString(merchantName);
        dest.writeInt(merchantId);
    }
}
