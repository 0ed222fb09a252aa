/*
 * Describes one category with its name, image, id, a list of CategoryGroup sub-categories and a
 * list of Brand entries, and lets it travel as a Parcel; HomeResponse holds two lists of these.
 * Parcelling recurses: each nested list is written element by element through the element type's
 * own writeToParcel and rebuilt through that type's CREATOR.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Parcelable {

    private String name;
    private String image;
    private String id;
    private ArrayList<CategoryGroup> sub_category;
    private ArrayList<Brand> brand;

    public Category() {
    }

    public ArrayList<Brand> getBrand() {
        return brand;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CategoryGroup> getSub_category() {
        return sub_category;
    }

    public void setBrand(ArrayList<Brand> brand) {
        this.brand = brand;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub_category(ArrayList<CategoryGroup> sub_category) {
        this.sub_category = sub_category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(this.name);
        parcel.writeString(this.image);
        parcel.writeString(this.id);
        // writeTypedList writes the element count before the elements, or -1 for a null list, so a
        // null sub_category or brand comes back as null rather than as an empty list.
        parcel.writeTypedList(this.sub_category);
        parcel.writeTypedList(this.brand);
    }

    protected Category(Parcel in) {
        this.name = in.readString();
        this.image = in.readString();
        this.id = in.readString();
        // Each CREATOR must match the type written at the same position; passing Brand.CREATOR
        // here would misread the sub-category entries and every field after them.
        this.sub_category = in.createTypedArrayList(CategoryGroup.CREATOR);
        this.brand = in.createTypedArrayList(Brand.CREATOR);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

}
