/*
 * Groups a banner image, a subcategory string, a list of Brand objects and an int array, and is
 * Parcelable by writing those four in a fixed order that the Parcel constructor repeats. The
 * getters return the held list and array themselves, so a caller that changes them changes this
 * object.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoryInfo implements Parcelable {

    ArrayList<Brand> BrandList;
    int[] ReviewList;
    String BannerImage;
    String SubCategory;

    public CategoryInfo() {
    }

    public String getBannerImage() {
        return BannerImage;
    }

    public List<Brand> getBrandlist() {
        return BrandList;
    }

    public int[] getReviewList() {
        return ReviewList;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Brand objects are written without class names, so reading them depends on Brand.CREATOR.
        // The string, list, string, array order here must match the constructor.
        parcel.writeString(BannerImage);
        parcel.writeTypedList(BrandList);
        parcel.writeString(SubCategory);
        parcel.writeIntArray(ReviewList);
    }

    protected CategoryInfo(Parcel in) {
        BannerImage = in.readString();
        BrandList = in.createTypedArrayList(Brand.CREATOR);
        SubCategory = in.readString();
        ReviewList = in.createIntArray();
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}
