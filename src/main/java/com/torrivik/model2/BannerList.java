/*
 * Wraps a list of Banner objects under the JSON key bannerList so Gson can map the response, and
 * makes the whole list Parcelable.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerList implements Parcelable {

    @SerializedName(value = "bannerList")
    ArrayList<Banner> bannerList;

    public BannerList() {}

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes each Banner with its own writeToParcel and no class names, so the
        // reader must supply Banner.CREATOR, as the constructor does; a null list is read back as
        // null.
        parcel.writeTypedList(bannerList);
    }

    protected BannerList(Parcel in) {
        bannerList = in.createTypedArrayList(Banner.CREATOR);
    }

    public static final Creator<BannerList> CREATOR = new Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel in) {
            return new BannerList(in);
        }

        @Override
        public BannerList[] newArray(int size) {
            return new BannerList[size];
        }
    };
}
