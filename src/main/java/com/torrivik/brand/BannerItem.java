/*
 * Carries one banner's id, image URL and link as Gson fills them from the annotated JSON keys, and
 * moves it between Android components as a Parcelable. The Parcel constructor reads the three
 * fields in exactly the order writeToParcel writes them: the int id, then the image URL, then the
 * link.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BannerItem implements Parcelable {

  /**
   * Android uses CREATOR to rebuild single instances and arrays from a Parcel; BrandInfo also
   * passes it to createTypedArrayList for its main banner list.
   */
  public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
    @Override public BannerItem createFromParcel(Parcel in) {
      return new BannerItem(in);
    }

    @Override public BannerItem[] newArray(int size) {
      return new BannerItem[size];
    }
  };
  @SerializedName("bannerId")
  private int bannerId;
  @SerializedName("bannerImageURL")
  private String bannerImageUrl;
  @SerializedName("bannerLink")
  private String bannerLink;

  /**
   * Reads must mirror writeToParcel; swapping the two string reads would silently exchange the
   * image URL and the link.
   */
  protected BannerItem(Parcel in) {
    bannerId = in.readInt();
    bannerImageUrl = in.readString();
    bannerLink = in.readString();
  }

  public int getBannerId() {
    return bannerId;
  }

  public String getBannerImageUrl() {
    return bannerImageUrl;
  }

  public String getBannerLink() {
    return bannerLink;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(bannerId);
    dest.writeString(bannerImageUrl);
    dest.writeString(bannerLink);
  }
}
