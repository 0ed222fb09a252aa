/*
 * Links a brand to a merchant through the record's own id, brand id, official brand id, merchant
 * id and priority, all ints read by Gson. BrandInfo keeps a list of these and parcels it through
 * CREATOR. Since every field is an int, the Parcel layout is five ints in a fixed order, and the
 * constructor must read them back in that same order.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MerchantBrandRef implements Parcelable {

  /**
   * The JSON key id maps to refId, not to brandId or merchantId.
   */
  @SerializedName("id")
  private int refId;
  @SerializedName("brandId")
  private int brandId;
  @SerializedName("officialBrandId")
  private int officialBrandId;
  @SerializedName("merchantId")
  private int merchantId;
  @SerializedName("priority")
  private int priority;

  protected MerchantBrandRef(Parcel in) {
    refId = in.readInt();
    brandId = in.readInt();
    officialBrandId = in.readInt();
    merchantId = in.readInt();
    priority = in.readInt();
  }

  public static final Creator<MerchantBrandRef> CREATOR = new Creator<MerchantBrandRef>() {
    @Override
    public MerchantBrandRef createFromParcel(Parcel in) {
      return new MerchantBrandRef(in);
    }

    @Override
    public MerchantBrandRef[] newArray(int size) {
      return new MerchantBrandRef[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here must match the constructor's reads one to one.
   */
  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeInt(this.refId);
    dest.writeInt(this.brandId);
    dest.writeInt(this.officialBrandId);
    dest.writeInt(this.merchantId);
    dest.writeInt(this.priority);
  }
}
