/*
 * Pairs a numeric mId with a store string, read from JSON and parceled as an int followed by a
 * string. For example, mId 7 with a null store writes 7 and a null-string marker, and reads back
 * as 7 and null.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoreItem implements Parcelable {

    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel in) {
            return new StoreItem(in);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
    @SerializedName("mId")
    private int mId;
    @SerializedName("store")
    private String store;

    protected StoreItem(Parcel in) {
        this.mId = in.readInt();
        this.store = in.readString();
    }

    public String getStore() {
        return this.store;
    }

    public int getmId() {
        return this.mId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
        dest.writeString(this.store);
    }
}
