/*
 * Wraps the list of Banner2 entries under the "mobilePopupList" JSON key so it can pass through a
 * Parcel as one object. Each entry is written and rebuilt by Banner2's own parcel methods.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MobilePopupList implements Parcelable {

    @SerializedName("mobilePopupList")
    private ArrayList<Banner2> mobilePopupList;

    public ArrayList<Banner2> getMobilePopupList() {
        return mobilePopupList;
    }

    public static final Creator<MobilePopupList> CREATOR = new Creator<MobilePopupList>() {
        @Override
        public MobilePopupList createFromParcel(Parcel in) {
            return new MobilePopupList(in);
        }

        @Override
        public MobilePopupList[] newArray(int size) {
            return new MobilePopupList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, and a null list returns as null.
        dest.writeTypedList(this.mobilePopupList);
    }

    protected MobilePopupList(Parcel in) {
        this.mobilePopupList = in.createTypedArrayList(Banner2.CREATOR);
    }

}
