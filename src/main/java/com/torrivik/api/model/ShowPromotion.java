/*
 * Describes one promotion entry of the kind HomePageData lists, read from JSON keys such as pic,
 * logo and merchantId and parceled as two ints around five strings. The parcel constructor reads
 * id, store, pic, logo, detail, title and merchantId in the same order writeToParcel writes them.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class ShowPromotion implements Parcelable {

    public static final Creator<ShowPromotion> CREATOR = new Creator<ShowPromotion>() {
        @Override
        public ShowPromotion createFromParcel(Parcel in) {
            return new ShowPromotion(in);
        }

        @Override
        public ShowPromotion[] newArray(int size) {
            return new ShowPromotion[size];
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("store")
    private String store;
    @SerializedName("pic")
    private String pic;
    @SerializedName("logo")
    private String logo;
    @SerializedName("detail")
    private String detail;
    @SerializedName("title")
    private String title;
    @SerializedName("merchantId")
    private int merchantId;

    protected ShowPromotion(Parcel in) {
        this.id = in.readInt();
        this.store = in.readString();
        this.pic = in.readString();
        this.logo = in.readString();
        this.detail = in.readString();
        this.title = in.readString();
        this.merchantId = in.readInt();
    }

    public String getDetail() {
        return this.detail;
    }

    public int getId() {
        return this.id;
    }

    public String getLogo() {
        return this.logo;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    /**
     * Only pic is resolved through Utils into a promotion image URL, while logo is returned
     * exactly as stored, so callers should not assume both getters give values of the same form.
     */
    public String getPic() {
        return Utils.getInstance().getPromotionImageUrl(this.pic);
    }

    public String getStore() {
        return this.store;
    }

    public String getTitle() {
        return this.title;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The raw pic value is written rather than the URL from getPic, so the rebuilt object resolves
     * it the same way.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.store);
        dest.writeString(this.pic);
        dest.writeString(this.logo);
        dest.writeString(this.detail);
        dest.writeString(this.title);
        dest.writeInt(this.merchantId);
    }
}
