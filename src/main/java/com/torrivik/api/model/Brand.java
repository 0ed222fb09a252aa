/*
 * Holds one brand entry (name, image, sub-entries and owning category id) and lets Android carry
 * it between components as a Parcel; Category nests a list of these. writeToParcel and the Parcel
 * constructor must touch the four fields in the same order, because a Parcel stores values by
 * position with no field names.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Brand implements Parcelable {

    private String brand_name;
    private String brand_image;
    private String[] brand_sub;
    private String category_id;

    public Brand() {
    }

    public String getBrand_image() {
        return brand_image;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String[] getBrand_sub() {
        return brand_sub;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public void setBrand_sub(String[] brand_sub) {
        this.brand_sub = brand_sub;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // The order is name, image, sub array, category id. Changing one write without the
        // matching read shifts every later field, e.g. the image string would land in brand_name.
        parcel.writeString(this.brand_name);
        parcel.writeString(this.brand_image);
        parcel.writeStringArray(this.brand_sub);
        parcel.writeString(this.category_id);
    }

    protected Brand(Parcel in) {
        this.brand_name = in.readString();
        this.brand_image = in.readString();
        // A null array was written as a -1 length and comes back as null, not as an empty array.
        this.brand_sub = in.createStringArray();
        this.category_id = in.readString();
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

}
