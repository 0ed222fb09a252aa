/*
 * Holds one home-screen response: a flag saying whether more can be loaded, a list of positioned
 * guides, and a list of promotions. Setters let callers replace either list. Parcelling writes the
 * flag, then the guides, then the promotions. The constructor reads them back in that order using
 * GuideItem.CREATOR and Promotion.CREATOR.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeData implements Parcelable {

    @SerializedName("loadMore")
    private boolean                loadMore;
    @SerializedName("guide")
    private ArrayList<GuideItem> guides;
    @SerializedName("products")
    private ArrayList<Promotion> productHomeTabs;

    public ArrayList<GuideItem> getGuides() {
        return guides;
    }

    public ArrayList<Promotion> getProductHomeTabs() {
        return productHomeTabs;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setGuides(ArrayList<GuideItem> guides) {
        this.guides = guides;
    }

    public void setProductHomeTabs(ArrayList<Promotion> productHomeTabs) {
        this.productHomeTabs = productHomeTabs;
    }

    public static final Creator<HomeData> CREATOR = new Creator<HomeData>() {
        @Override
        public HomeData createFromParcel(Parcel in) {
            return new HomeData(in);
        }

        @Override
        public HomeData[] newArray(int size) {
            return new HomeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false. On read, any nonzero byte
        // counts as true.
        dest.writeByte((byte) (loadMore ? 1 : 0));
        dest.writeTypedList(this.guides);
        dest.writeTypedList(this.productHomeTabs);
    }

    protected HomeData(Parcel in) {
        this.loadMore = in.readByte() != 0;
        this.guides = in.createTypedArrayList(GuideItem.CREATOR);
        // Each list is rebuilt with its element type's CREATOR, so a null list written above
        // returns as null.
        this.productHomeTabs = in.createTypedArrayList(Promotion.CREATOR);
    }

}
