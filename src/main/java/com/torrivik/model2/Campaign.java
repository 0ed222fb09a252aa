/*
 * Holds one campaign record. Gson fills it from JSON using the @SerializedName keys, and Android
 * passes it between components as a Parcelable. Outside code can read it through the getters but
 * cannot change it, since the class has no setters. writeToParcel and the Parcel constructor must
 * stay in step, because a Parcel carries only values in order and no field names. Promotion
 * parcels an embedded Campaign, so this layout also governs Promotion round trips.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

class Campaign implements Parcelable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "merchantId")
    private int merchantId;
    @SerializedName(value = "picture")
    private String picture;
    @SerializedName(value = "campaignStart")
    private String campaignStart;
    @SerializedName(value = "campaignEnd")
    private String campaignEnd;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "detail")
    private String detail;
    @SerializedName(value = "view")
    private int view;
    @SerializedName(value = "campaignUrl")
    private String campaignUrl;
    @SerializedName(value = "code")
    private String code;
    @SerializedName(value = "discount")
    private String discount;
    @SerializedName(value = "categoryId")
    private int categoryId;
    @SerializedName(value = "store")
    private String store;
    @SerializedName(value = "logo")
    private String logo;
    @SerializedName(value = "count")
    private int count;

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Swapping two string reads
     * would silently put, for example, the title into detail. Swapping an int read with a string
     * read would misread every value after it.
     */
    protected Campaign(Parcel in) {
        id = in.readInt();
        merchantId = in.readInt();
        picture = in.readString();
        campaignStart = in.readString();
        campaignEnd = in.readString();
        title = in.readString();
        detail = in.readString();
        view = in.readInt();
        campaignUrl = in.readString();
        code = in.readString();
        discount = in.readString();
        categoryId = in.readInt();
        store = in.readString();
        logo = in.readString();
        count = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a Campaign, including
     * when Promotion calls readParcelable. newArray serves reads of typed arrays.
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

    public String getCampaignEnd() {
        return campaignEnd;
    }

    public String getCampaignStart() {
        return campaignStart;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public int getCategoryId() {
        return categoryId;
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

    public String getLogo() {
        return logo;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getPicture() {
        return picture;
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

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in declaration order. A new field must go in at the same position here and
     * in the constructor. flags is not used because there are no nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(merchantId);
        dest.writeString(picture);
        dest.writeString(campaignStart);
        dest.writeString(campaignEnd);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(view);
        dest.writeString(campaignUrl);
        dest.writeString(code);
        dest.writeString(discount);
        dest.writeInt(categoryId);
        dest.writeString(store);
        dest.writeString(logo);
        dest.writeInt(count);
    }
}
