/*
 * Groups a named set of SubCategory entries and its image, and carries them between Android
 * components as a Parcelable. Unlike the annotated models, it has a public no-argument constructor
 * and setters, so callers can build it field by field.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryGroup implements Parcelable {

    public static final Creator<CategoryGroup> CREATOR = new Creator<CategoryGroup>() {
        @Override
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        @Override
        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };
    private ArrayList<SubCategory> group;
    private String group_image;
    private String group_name;

    public CategoryGroup() {
    }

    public ArrayList<SubCategory> getGroup() {
        return this.group;
    }

    public String getGroup_image() {
        return this.group_image;
    }

    public String getGroup_name() {
        return this.group_name;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getGroup.
     */
    public void setGroup(ArrayList<SubCategory> group) {
        this.group = group;
    }

    public void setGroup_image(String group_image) {
        this.group_image = group_image;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the name, the image, then the typed list; a null list is written as a marker that
     * createTypedArrayList reads back as null, so null stays distinct from empty.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_name);
        dest.writeString(this.group_image);
        dest.writeTypedList(this.group);
    }

    protected CategoryGroup(Parcel in) {
        this.group_name = in.readString();
        this.group_image = in.readString();
        this.group = in.createTypedArrayList(SubCategory.CREATOR);
    }
}
