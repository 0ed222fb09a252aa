/*
 * Holds six string attributes of one sub-category and carries them between Android components as a
 * Parcelable, and CategoryGroup parcels a list of these through CREATOR. It has a public
 * no-argument constructor and a setter for each field, so it can be filled field by field, and
 * none of its fields has a serialized-name annotation.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCategory implements Parcelable {

    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
    private String country;
    private String sub_attr;
    private String sub_brand;
    private String sub_id;
    private String sub_image;
    private String sub_name;

    public SubCategory() {
    }

    /**
     * The read order is name, image, id, attr, brand, country, which differs from the order the
     * fields are declared in; when either method changes, it must match writeToParcel, not the
     * field list.
     */
    protected SubCategory(Parcel in) {
        this.sub_name = in.readString();
        this.sub_image = in.readString();
        this.sub_id = in.readString();
        this.sub_attr = in.readString();
        this.sub_brand = in.readString();
        this.country = in.readString();
    }

    public String getCountry() {
        return this.country;
    }

    public String getSub_attr() {
        return this.sub_attr;
    }

    public String getSub_brand() {
        return this.sub_brand;
    }

    public String getSub_id() {
        return this.sub_id;
    }

    public String getSub_image() {
        return this.sub_image;
    }

    public String getSub_name() {
        return this.sub_name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSub_attr(String sub_attr) {
        this.sub_attr = sub_attr;
    }

    public void setSub_brand(String sub_brand) {
        this.sub_brand = sub_brand;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public void setSub_image(String sub_image) {
        this.sub_image = sub_image;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written with a marker and read back as null, so any field left unset
     * survives a round trip unchanged.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sub_name);
        dest.writeString(this.sub_image);
        dest.writeString(this.sub_id);
        dest.writeString(this.sub_attr);
        dest.writeString(this.sub_brand);
        dest.writeString(this.country);
    }
}
