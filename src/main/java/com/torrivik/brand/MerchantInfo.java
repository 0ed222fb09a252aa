/*
 * Holds a merchant's logo string, store name and merchant ID, all as strings from the JSON keys
 * MerchantLogo, Store and MerchantId, and carries them through a Parcel.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantInfo implements Parcelable {

    @SerializedName("MerchantLogo")
    private String merchantLogo;
    @SerializedName("Store")
    private String store;
    @SerializedName("MerchantId")
    private String merchantId;

    /**
     * Reads the three strings in the order writeToParcel writes them. The ID is a string here,
     * unlike the int ID in MerchantSummary.
     */
    protected MerchantInfo(Parcel in) {
        merchantLogo = in.readString();
        store = in.readString();
        merchantId = in.readString();
    }

    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantLogo);
        dest.writeString(store);
        dest.writeString(merchantId);
    }
}
