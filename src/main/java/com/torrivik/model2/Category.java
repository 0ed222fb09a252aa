/*
 * Represents one category that Gson reads from JSON through the SerializedName keys: an image URL,
 * names in two languages, and a nested list of sub-categories. It can be passed through a Parcel.
 * The nested list is written with SubCategory's own writeToParcel and read back with
 * SubCategory.CREATOR.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category implements Parcelable {

    @SerializedName("category_name_th")
    private String categoryNameTh;
    @SerializedName("category_name_en")
    private String categoryNameEn;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("sub_category")
    private ArrayList<SubCategory> subCategorys;

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public String getCategoryNameTh() {
        return categoryNameTh;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<SubCategory> getSubCategorys() {
        return subCategorys;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the order the fields are declared in. The Parcel
        // constructor reads image URL, English name, Thai name and then the list, and the two must
        // stay in step.
        dest.writeString(this.imageUrl);
        dest.writeString(this.categoryNameEn);
        dest.writeString(this.categoryNameTh);
        // A null list is written as a marker, and createTypedArrayList turns it back into null,
        // not into an empty list.
        dest.writeTypedList(this.subCategorys);
    }

    protected Category(Parcel in) {
        this.imageUrl = in.readString();
        this.categoryNameEn = in.readString();
        this.categoryNameTh = in.readString();
        this.subCategorys = in.createTypedArrayList(SubCategory.CREATOR);
    }

}
