/*
 * Bundles the lists for a home screen, read from JSON keys such as showpromotion and storeList,
 * and passes them between Android components as a Parcelable. Getters and setters hand over the
 * list references themselves without copying, so a caller that edits a returned list edits this
 * object. The parcel holds the five fields in one fixed order, and the parcel constructor must
 * mirror that order.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomePageData implements Parcelable {

    public static final Creator<HomePageData> CREATOR = new Creator<HomePageData>() {
        @Override
        public HomePageData createFromParcel(Parcel in) {
            return new HomePageData(in);
        }

        @Override
        public HomePageData[] newArray(int size) {
            return new HomePageData[size];
        }

    };
    @SerializedName("showpromotion")
    private ArrayList<ShowPromotion> showPromotions;
    /**
     * This count is stored apart from promotionList and is never compared with its size here, so a
     * value of 12 alongside a list of 5 entries stays as received.
     */
    @SerializedName("promotionCountList")
    private int promotionCountList;
    @SerializedName("storeList")
    private ArrayList<StoreItem> storeList;
    @SerializedName("category")
    private ArrayList<CatalogCategory> categorys;
    @SerializedName("promotionList")
    private ArrayList<Campaign> promotionList;

    public HomePageData() {
    }

    public ArrayList<CatalogCategory> getCategorys() {
        return this.categorys;
    }

    public int getPromotionCountList() {
        return this.promotionCountList;
    }

    public ArrayList<Campaign> getPromotionList() {
        return this.promotionList;
    }

    public ArrayList<ShowPromotion> getShowPromotions() {
        return this.showPromotions;
    }

    public ArrayList<StoreItem> getStoreList() {
        return this.storeList;
    }

    public void setCategorys(ArrayList<CatalogCategory> catalogCategorys) {
        this.categorys = catalogCategorys;
    }

    public void setPromotionCountList(int i) {
        this.promotionCountList = i;
    }

    public void setPromotionList(ArrayList<Campaign> arrayList) {
        this.promotionList = arrayList;
    }

    public void setShowPromotions(ArrayList<ShowPromotion> arrayList) {
        this.showPromotions = arrayList;
    }

    public void setStoreList(ArrayList<StoreItem> arrayList) {
        this.storeList = arrayList;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.showPromotions);
        dest.writeInt(this.promotionCountList);
        dest.writeTypedList(this.storeList);
        dest.writeTypedList(this.categorys);
        dest.writeTypedList(this.promotionList);
    }

    /**
     * Each list is rebuilt with the CREATOR of its element type; a list written as null comes back
     * as null rather than empty, so callers of the getters should handle both.
     */
    protected HomePageData(Parcel in) {
        this.showPromotions = in.createTypedArrayList(ShowPromotion.CREATOR);
        this.promotionCountList = in.readInt();
        this.storeList = in.createTypedArrayList(StoreItem.CREATOR);
        this.categorys = in.createTypedArrayList(CatalogCategory.CREATOR);
        this.promotionList = in.createTypedArrayList(Campaign.CREATOR);
    }
}
