/*
 * A node of a category tree parsed from JSON, with id, level, name and a list of child categories
 * of the same type, parcelled recursively as a whole tree. The level field is carried through the
 * Parcel but has no getter.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category implements Parcelable {
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @SerializedName("catId")
    private int categoryId;

    @SerializedName("level")
    private int level;

    @SerializedName("name")
    private String name;

    @SerializedName("subCategory")
    ArrayList<Category> subCategories;

    protected Category(Parcel in) {
        categoryId = in.readInt();
        level = in.readInt();
        name = in.readString();
        // Reads each child through this class's CREATOR, so every nested level is rebuilt; a null
        // list written by writeTypedList comes back as null.
        subCategories = in.createTypedArrayList(CREATOR);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getSubCategories() {
        return subCategories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (int id, int level, name, children) must match the Parcel constructor.
        dest.writeInt(categoryId);
        dest.writeInt(level);
        dest.writeString(name);
        dest.writeTypedList(subCategories);
    }


}
