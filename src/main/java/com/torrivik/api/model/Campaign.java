/*
 * Holds one campaign decoded from JSON, with Gson binding each field to the key in its annotation,
 * and carries it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel move the same fields in the same order, with matching read and write types.
 * Getters return the stored values, except picture and logo, which go through Utils helpers on
 * each read while the parcel keeps the raw text.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Campaign implements Parcelable {
   
   @SerializedName("id")
   private int id;
   
   @SerializedName("merchantId")
   private int merchantId;
   
   @SerializedName("picture")
   private String picture;
   
   @SerializedName("campaignStart")
   private String campaignStart;
   
   /**
    * Stored as a long while campaignStart is text, so both parcel methods use writeLong and
    * readLong for this one field. Changing either field's type means changing both parcel methods.
    */
   @SerializedName("campaignEnd")
   private long campaignEnd;
   
   @SerializedName("title")
   private String title;
   
   @SerializedName("detail")
   private String detail;
   
   @SerializedName("view")
   private int view;
   
   @SerializedName("campaignUrl")
   private String campaignUrl;
   
   @SerializedName("code")
   private String code;
   
   @SerializedName("discount")
   private String discount;
   
   /**
    * The JSON key has the same spelling as the field. Gson matches on the annotation value, so
    * renaming only the Java field keeps the mapping.
    */
   @SerializedName("categotyId")
   private int categotyId;
   
   @SerializedName("store")
   private String store;
   
   @SerializedName("logo")
   private String logo;
   
   @SerializedName("count")
   private int count;
   
   /**
    * Reads fields in exactly the order writeToParcel writes them, because a Parcel carries no
    * field names. Reordering, adding or dropping a line on one side shifts every later value.
    * Reading an int where a long was written misaligns everything after it.
    */
   protected Campaign(Parcel in) {
      id = in.readInt();
      merchantId = in.readInt();
      picture = in.readString();
      campaignStart = in.readString();
      campaignEnd = in.readLong();
      title = in.readString();
      detail = in.readString();
      view = in.readInt();
      campaignUrl = in.readString();
      code = in.readString();
      discount = in.readString();
      categotyId = in.readInt();
      store = in.readString();
      logo = in.readString();
      count = in.readInt();
   }
   
   public long getCampaignEnd() {
      return campaignEnd;
   }
   
   public String getCampaignStart() {
      return campaignStart;
   }
   
   public String getCampaignUrl() {
      return campaignUrl;
   }
   
   public int getCategotyId() {
      return categotyId;
   }
   
   public String getCode() {
      return code;
   }
   
   public int getCount() {
      return count;
   }
   
   public String getDetail() {
      return detail;
   }
   
   public String getDiscount() {
      return discount;
   }
   
   public int getId() {
      return id;
   }
   
   /**
    * Passes the raw logo through the Utils singleton on every call. writeToParcel stores the raw
    * field, not this result, so a parcel round trip never feeds already converted text back into
    * the helper.
    */
   public String getLogo() {
      return Utils.getInstance().getRelativeImageUrl(logo);
   }
   
   public int getMerchantId() {
      return merchantId;
   }
   
   public String getPicture() {
      return Utils.getInstance().getPromotionImageUrl(picture);
   }
   
   public String getStore() {
      return store;
   }
   
   public String getTitle() {
      return title;
   }
   
   public int getView() {
      return view;
   }
   
   @Override
   public int describeContents() {
      return 0;
   }
   
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(id);
      dest.writeInt(merchantId);
      dest.writeString(picture);
      dest.writeString(campaignStart);
      dest.writeLong(campaignEnd);
      dest.writeString(title);
      dest.writeString(detail);
      dest.writeInt(view);
      dest.writeString(campaignUrl);
      dest.writeString(code);
      dest.writeString(discount);
      dest.writeInt(categotyId);
      dest.writeString(store);
      dest.writeString(logo);
      dest.writeInt(count);
   }
   
   /**
    * Android finds the unparcelling factory through a public static final field named CREATOR, so
    * its name and modifiers must stay as they are.
    */
   public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
      @Override
      public Campaign createFromParcel(Parcel in) {
         return new Campaign(in);
      }
      
      @Override
      public Campaign[] newArray(int size) {
         return new Campaign[size];
      }
   };
}
