/*
 * Pairs one guide with an integer position taken from JSON. The pair crosses a Parcel by nesting
 * the guide's own Parcel form.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuideItem implements Parcelable {

    @SerializedName("guideData")
    private Guide guideData;
    @SerializedName("position")
    private int position;

    public Guide getGuideData() {
        return guideData;
    }

    public int getPosition() {
        return position;
    }

    public static final Creator<GuideItem> CREATOR = new Creator<GuideItem>() {
        @Override
        public GuideItem createFromParcel(Parcel in) {
            return new GuideItem(in);
        }

        @Override
        public GuideItem[] newArray(int size) {
            return new GuideItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor uses Guide's class loader to find Guide.CREATOR from the class name
        // written here. A null guide stays null.
        dest.writeParcelable(this.guideData, flags);
        // Position comes after the guide, which matches the read order.
        dest.writeInt(this.position);
    }

    protected GuideItem(Parcel in) {
        this.guideData = in.readParcelable(Guide.class.getClassLoader());
        this.position = in.readInt();
    }

}
