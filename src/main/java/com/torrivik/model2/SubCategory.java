/*
 * Represents one sub-category parsed from JSON, with a numeric ID and names in two languages.
 * Category nests lists of it and reads them back through this CREATOR. The fields are
 * package-private, so other classes in this package can set them directly.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubCategory implements Parcelable {
    @SerializedName("sub_category_name_th")
    String subCategoryNameTh;
    @SerializedName("sub_category_name_en")
    String subCategoryNameEn;
    @SerializedName("subcategory_id")
    int subCategoryId;

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryNameEn() {
        return subCategoryNameEn;
    }

    public String getSubCategoryNameTh() {
        return subCategoryNameTh;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int ID goes first here although it is declared last. The constructor reads ID, Thai
        // name, English name in this order, so any change must be made in both places.
        dest.writeInt(this.subCategoryId);
        dest.writeString(this.subCategoryNameTh);
        dest.writeString(this.subCategoryNameEn);
    }

    protected SubCategory(Parcel in) {
        this.subCategoryId = in.readInt();
        this.subCategoryNameTh = in.readString();
        this.subCategoryNameEn = in.readString();
    }
}
