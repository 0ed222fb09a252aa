/*
 * Carries a list of TabInfo tabs plus one page string, which Gson fills from the CommuList and
 * FacebookPage keys. The object is passed between Android components as a Parcel. The list is
 * written before the string through TabInfo's own CREATOR and writeToParcel, and it must be read
 * back in that same order.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommunityInfo implements Parcelable{
    /*{
      "CommuList": [],
      "FacebookPage": ""
    }*/

    @SerializedName("CommuList")
    private ArrayList<TabInfo> communityList;
    @SerializedName("FacebookPage")
    private String facebookPage;

    /**
     * createTypedArrayList returns null when a null list was written, so getCommunityList can
     * return null after a parcel round trip.
     */
    protected CommunityInfo(Parcel in) {
        communityList = in.createTypedArrayList(TabInfo.CREATOR);
        facebookPage = in.readString();
    }

    public static final Creator<CommunityInfo> CREATOR = new Creator<CommunityInfo>() {
        @Override
        public CommunityInfo createFromParcel(Parcel in) {
            return new CommunityInfo(in);
        }

        @Override
        public CommunityInfo[] newArray(int size) {
            return new CommunityInfo[size];
        }
    };

    public ArrayList<TabInfo> getCommunityList() {
        return communityList;
    }

    public String getFacebookPage() {
        return facebookPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(communityList);
        parcel.writeString(facebookPage);
    }
}
