/*
 * Describes a merchant offer read by Gson from snake_case and camelCase keys and passed between
 * Android components as a Parcelable: merchant id, value, display text, amount, logo, keyword,
 * value reference and link name. Unlike the other models here, it has a public no-argument
 * constructor and setters for merchantId, value, display and amount, so code can build an offer by
 * hand. Fields without setters (logo, keyword, valueRef, linkName) stay null on a hand-built offer
 * unless parsing or unparcelling fills them.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantOffer implements Parcelable {

  public static final Creator<MerchantOffer> CREATOR = new Creator<MerchantOffer>() {
    @Override public MerchantOffer createFromParcel(Parcel in) {
      return new MerchantOffer(in);
    }

    @Override public MerchantOffer[] newArray(int size) {
      return new MerchantOffer[size];
    }
  };
  /**
   * merchant_id and value_ref use underscores in JSON while linkName does not; each annotation key
   * must match the payload exactly, or Gson leaves the field at its default.
   */
  @SerializedName("merchant_id")
  private int merchantId;
  @SerializedName("value")
  private String value;
  @SerializedName("display")
  private String display;
  @SerializedName("amount")
  private int amount;
  @SerializedName("logo")
  private String logo;
  @SerializedName("keyword")
  private String keyword;
  @SerializedName("value_ref")
  private String valueRef;
  @SerializedName("linkName")
  private String linkName;

  public String getDisplay() {
    return display;
  }

  public int getMerchantId() {
    return merchantId;
  }
  /**
   * Leaves every string null and both ints at zero; the setters then fill the four settable
   * fields.
   */
  public MerchantOffer(){}

  public String getLogo() {
    return logo;
  }

  public String getValue() {
    return value;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public void setDisplay(String display) {
    this.display = display;
  }

  public void setMerchantId(int merchantId) {
    this.merchantId = merchantId;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes eight values, and the Parcel constructor further down reads them in this exact order,
   * so the two must change together.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(merchantId);
    dest.writeString(value);
    dest.writeString(display);
    dest.writeInt(amount);
    dest.writeString(logo);
    dest.writeString(keyword);
    dest.writeString(valueRef);
    dest.writeString(linkName);
  }

  /**
   * Mirrors writeToParcel: an int, two strings, an int, then four strings.
   */
  protected MerchantOffer(Parcel in) {
    merchantId = in.readInt();
    value = in.readString();
    display = in.readString();
    amount = in.readInt();
    logo = in.readString();
    keyword = in.readString();
    valueRef = in.readString();
    linkName = in.readString();
  }
}
