/*
 * Holds one merchant entry with an id, a name and an image string, mapped by Gson from the
 * capitalized JSON keys MerchantID, MerchantName and MerchantImage. It is Parcelable so it can be
 * sent inside MerchantBanner's typed list.
 */
package com.torrivik.promotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Merchant implements Parcelable {

    @SerializedName(value = "MerchantID")
    private int merchantId;

    @SerializedName(value = "MerchantName")
    private String merchantName;

    @SerializedName(value = "MerchantImage")
    private String merchantImage;

    /**
     * Reads int, string, string in the order writeToParcel writes them. MerchantBanner relies on
     * this order through Merchant.CREATOR for each list element.
     */
    protected Merchant(Parcel in) {
        merchantId = in.readInt();
        merchantName = in.readString();
        merchantImage = in.readString();
    }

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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchantId);
        dest.writeString(merchantName);
        dest.writeString(merchantImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };
}
