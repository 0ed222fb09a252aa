/*
 * Represents one merchant with an id, a store name and a logo reference taken from JSON, and can
 * be passed as a Parcel; the getters reshape the stored text before returning it.
 */
package com.torrivik.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Merchant implements Parcelable {

    @SerializedName("merchant_id")
    private int merchant_id;

    @SerializedName("store")
    private String store; 

    @SerializedName("logo")
    private String logo;

    protected Merchant(Parcel in) {
        merchant_id = in.readInt();
        store = in.readString();
        logo = in.readString();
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

    public String getLogo() {
        // The getter rewrites the field: logo keeps only the last path segment of the parsed URI,
        // e.g. "x/y/shop.png" becomes "shop.png", which Utils then turns into an image URL.
        // Because the field itself changes, a later writeToParcel sends the bare segment.
        if (logo != null) {
            Uri uri = Uri.parse(logo);
            logo = uri.getLastPathSegment();
            return Utils.getInstance().getRelativeImageUrl(logo);
        }
        return logo;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getStore() {
        // Requires a non-null store; leading and trailing whitespace is stripped on each read,
        // while the parcel keeps the untrimmed value.
        return store.trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchant_id);
        dest.writeString(store);
        dest.writeString(logo);
    }
}
