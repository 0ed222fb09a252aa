/*
 * Wraps the category list found under the "foryou_category" JSON key, so the whole list can be
 * sent through a Parcel as one object. Each element is written and rebuilt by Category's own
 * parcel methods.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ForYouCategories implements Parcelable {

    @SerializedName("foryou_category")
    private ArrayList<Category> forYouWhatYouLikeCategoryDaos;

    public ArrayList<Category> getForYouWhatYouLikeCategoryDaos() {
        return forYouWhatYouLikeCategoryDaos;
    }

    public static final Creator<ForYouCategories> CREATOR = new Creator<ForYouCategories>() {
        @Override
        public ForYouCategories createFromParcel(Parcel in) {
            return new ForYouCategories(in);
        }

        @Override
        public ForYouCategories[] newArray(int size) {
            return new ForYouCategories[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, and a null list comes back as null.
        dest.writeTypedList(this.forYouWhatYouLikeCategoryDaos);
    }

    protected ForYouCategories(Parcel in) {
        this.forYouWhatYouLikeCategoryDaos = in.createTypedArrayList(Category.CREATOR);
    }
}
