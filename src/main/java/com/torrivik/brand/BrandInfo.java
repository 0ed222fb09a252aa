/*
 * Holds a brand page's data as parsed by Gson and passed between Android components as a
 * Parcelable: name, review count and rating, id, official type, logo, and three nested lists of
 * banners, display items and merchant references. Each nested list is written with writeTypedList
 * and read back with createTypedArrayList using the element type's CREATOR, so BannerItem,
 * DisplayItem and MerchantBrandRef must each stay Parcelable. The constructor and writeToParcel
 * walk the same nine fields in the same order.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandInfo implements Parcelable {

  public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
    @Override public BrandInfo createFromParcel(Parcel in) {
      return new BrandInfo(in);
    }

    @Override public BrandInfo[] newArray(int size) {
      return new BrandInfo[size];
    }
  };
  @SerializedName("brandName")
  private String brandName;
  @SerializedName("brandReviewCount")
  private int brandReviewCount;
  @SerializedName("brandReviewRating")
  private int brandReviewRating;
  @SerializedName("mainBanner")
  private ArrayList<BannerItem> mainBanners;
  @SerializedName("brandID")
  private int brandId;
  @SerializedName("officialType")
  private int officialType;
  @SerializedName("subBanner")
  private ArrayList<DisplayItem> subBanners;
  @SerializedName("merchant")
  private ArrayList<MerchantBrandRef> merchants;
  @SerializedName("brandLogo")
  private String brandLogo;

  /**
   * The order here is a fixed contract with writeToParcel: two ints sit between the name and the
   * first list, so dropping or reordering one shifts every later read. A list written as null
   * comes back as null, not as an empty list.
   */
  protected BrandInfo(Parcel in) {
    brandName = in.readString();
    brandReviewCount = in.readInt();
    brandReviewRating = in.readInt();
    mainBanners = in.createTypedArrayList(BannerItem.CREATOR);
    brandId = in.readInt();
    officialType = in.readInt();
    subBanners = in.createTypedArrayList(DisplayItem.CREATOR);
    merchants = in.createTypedArrayList(MerchantBrandRef.CREATOR);
    brandLogo = in.readString();
  }

  public int getBrandId() {
    return brandId;
  }

  public String getBrandLogo() {
    return brandLogo;
  }

  public String getBrandName() {
    return brandName;
  }

  public int getBrandReviewCount() {
    return brandReviewCount;
  }

  public int getBrandReviewRating() {
    return brandReviewRating;
  }

  /**
   * Returns the stored list itself rather than a copy, so changes a caller makes to it alter this
   * object.
   */
  public ArrayList<BannerItem> getMainBanners() {
    return mainBanners;
  }

  public int getOfficialType() {
    return officialType;
  }

  /**
   * Like getMainBanners, this hands out the live list, and its entries are DisplayItem objects,
   * not BannerItem.
   */
  public ArrayList<DisplayItem> getSubBanners() {
    return subBanners;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(brandName);
    dest.writeInt(brandReviewCount);
    dest.writeInt(brandReviewRating);
    dest.writeTypedList(mainBanners);
    dest.writeInt(brandId);
    dest.writeInt(officialType);
    dest.writeTypedList(subBanners);
    dest.writeTypedList(merchants);
    dest.writeString(brandLogo);
  }
}
