/*
 * Carries a product category query as six strings read by Gson and passed as a Parcelable:
 * merchant id, category, keyword, subcategory, brand and category attribute id. The Parcel layout
 * is those six strings in one fixed order, shared by the constructor and writeToParcel. There are
 * getters but no setters, so instances come only from JSON parsing or from a Parcel.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductCategory implements Parcelable {

  public static final Creator<ProductCategory> CREATOR = new Creator<ProductCategory>() {
    @Override public ProductCategory createFromParcel(Parcel in) {
      return new ProductCategory(in);
    }

    @Override public ProductCategory[] newArray(int size) {
      return new ProductCategory[size];
    }
  };
  /**
   * merchantId is a String here, unlike the int merchant ids in MerchantOffer and
   * MerchantBrandRef, so values cannot be compared across these types without conversion.
   */
  @SerializedName("merchantId")
  private String merchantId;
  @SerializedName("category")
  private String category;
  @SerializedName("keyword")
  private String keyword;
  @SerializedName("subcategory")
  private String subcategory;
  @SerializedName("brand")
  private String brand;
  @SerializedName("catAttrId")
  private String catAttrId;

  /**
   * Because every field is a string, a reordering mistake would not fail loudly; it would just put
   * the wrong text in the wrong field.
   */
  protected ProductCategory(Parcel in) {
    merchantId = in.readString();
    category = in.readString();
    keyword = in.readString();
    subcategory = in.readString();
    brand = in.readString();
    catAttrId = in.readString();
  }

  public String getBrand() {
    return brand;
  }

  public String getCatAttrId() {
    return catAttrId;
  }

  public String getCategory() {
    return category;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getMerchantId() {
    return merchantId;
  }

  public String getSubcategory() {
    return subcategory;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(merchantId);
    dest.writeString(category);
    dest.writeString(keyword);
    dest.writeString(subcategory);
    dest.writeString(brand);
    dest.writeString(catAttrId);
  }
}
