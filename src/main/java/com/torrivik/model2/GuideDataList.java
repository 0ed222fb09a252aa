/*
 * Carries a list of guides plus two counters from a JSON response and lets them cross a Parcel.
 * The guides are written and rebuilt by Guide's own parcel methods. Both counters are stored and
 * returned as given; nothing here checks them against the list size.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GuideDataList implements Parcelable {

    @SerializedName("countAllGuideData")
    private int countAllGuideData;
    @SerializedName("guideDataList")
    ArrayList<Guide> guideDataList;
    @SerializedName("countGuideData")
    private int countGuideData;

    public int getCountAllGuideData() {
        return countAllGuideData;
    }

    public int getCountGuideData() {
        return countGuideData;
    }

    public ArrayList<Guide> getGuideDataList() {
        return guideDataList;
    }

    public static final Creator<GuideDataList> CREATOR = new Creator<GuideDataList>() {
        @Override
        public GuideDataList createFromParcel(Parcel in) {
            return new GuideDataList(in);
        }

        @Override
        public GuideDataList[] newArray(int size) {
            return new GuideDataList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list sits between the two ints, so the constructor must read int, list, int in this
        // order.
        dest.writeInt(this.countAllGuideData);
        dest.writeTypedList(this.guideDataList);
        dest.writeInt(this.countGuideData);
    }

    protected GuideDataList(Parcel in) {
        this.countAllGuideData = in.readInt();
        this.guideDataList = in.createTypedArrayList(Guide.CREATOR);
        this.countGuideData = in.readInt();
    }

}
