/*
 * Wraps the list of Review objects that Gson reads from the brandReviewList key, and parcels it as
 * a single typed list. That list is the only state, so the Parcel layout is just the list written
 * by writeTypedList and read back with Review.CREATOR.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.merchant2.Review;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandReviewList implements Parcelable {

  @SerializedName("brandReviewList")
  private ArrayList<Review> brandReviews;

  protected BrandReviewList(Parcel in) {
    brandReviews = in.createTypedArrayList(Review.CREATOR);
  }

  public static final Creator<BrandReviewList> CREATOR = new Creator<BrandReviewList>() {
    @Override
    public BrandReviewList createFromParcel(Parcel in) {
      return new BrandReviewList(in);
    }

    @Override
    public BrandReviewList[] newArray(int size) {
      return new BrandReviewList[size];
    }
  };

  /**
   * Returns the stored list itself, which is null when the JSON key was absent.
   */
  public ArrayList<Review> getBrandReviews() {
    return brandReviews;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeTypedList(this.brandReviews);
  }
}
