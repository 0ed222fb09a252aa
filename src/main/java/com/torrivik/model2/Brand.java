/*
 * Holds three text values for one brand and passes them between Android components as a Parcel.
 * The setters fill an instance made with the no-argument constructor, and the protected Parcel
 * constructor rebuilds an instance from what writeToParcel wrote.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {

    String BrandID;
    String BrandImage;
    String BrandName;

    public String getBrandID() {
        return BrandID;
    }

    public String getBrandImage() {
        return BrandImage;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandID(String BrandID) {
        this.BrandID = BrandID;
    }

    public void setBrandImage(String BrandImage) {
        this.BrandImage = BrandImage;
    }

    public void setBrandName(String BrandName) {
        this.BrandName = BrandName;
    }

    public Brand(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so the Parcel constructor must read in this same order:
        // ID, image, name.
        dest.writeString(this.BrandID);
        dest.writeString(this.BrandImage);
        dest.writeString(this.BrandName);
    }

    protected Brand(Parcel in) {
        this.BrandID = in.readString();
        this.BrandImage = in.readString();
        this.BrandName = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances, and it hands the work to
     * the protected constructor.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
