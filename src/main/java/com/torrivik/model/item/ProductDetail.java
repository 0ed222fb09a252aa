/*
 * Holds the detailed record of one product as Gson maps it from JSON, and carries it across
 * Android components as a Parcelable. The fields are filled either by Gson reflection after the
 * empty constructor runs, or by the protected Parcel constructor that CREATOR calls. That
 * constructor reads all 38 fields in the order writeToParcel writes them. There are no setters and
 * only some fields have getters, so other classes can only read the values. The image and logo are
 * turned into URLs on each call through the shared Utils instance.
 */
package com.torrivik.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class ProductDetail implements Parcelable {

    @SerializedName("id")
    private int productId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("store")
    private String store;
    @SerializedName("location")
    private String location;
    @SerializedName("price")
    private double price;
    @SerializedName("previousPrice")
    private double previousPrice;
    @SerializedName("image")
    private String image;
    @SerializedName("pictureUrl")
    private String pictureUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("category")
    private int category;
    @SerializedName("subcategory")
    private int subcategory;
    @SerializedName("updateDate")
    private String updateDate;
    @SerializedName("updateDateTime")
    private String updateDateTime;
	@SerializedName("logo")
    private String logo;
    /**
     * status is a String here, while ProductDao keeps status as an int, so a value copied between
     * the two needs converting.
     */
    @SerializedName("status")
    private String status;
    /**
     * Only the "totalchild" spelling is mapped here; unlike ProductDao, this class has no field
     * for "total_child".
     */
    @SerializedName("totalchild")
    private int totalChildren;
    /**
     * parentId is an int here but a String in ProductDao. Gson accepts a JSON string that holds a
     * number, but non-numeric text makes parsing fail.
     */
    @SerializedName("parentId")
    private int parentId;
    @SerializedName("merchantPackage")
    private int merchantPackage;
    @SerializedName("merchantId")
    private int merchantId;
    @SerializedName("redirectTypeRuntime")
    private int redirectTypeRuntime;
    @SerializedName("mobileRedirectType")
    private int mobileRedirectType;
    @SerializedName("mCountReview")
    private int mCountReview;
    @SerializedName("mSumRate")
    private int mSumRate;
    @SerializedName("pdCountReview")
    private int pdCountReview;
    @SerializedName("pdSumRate")
    private int pdSumRate;
    @SerializedName("trackingProduct")
    private int trackingProduct;
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("schemeIOS")
    private String schemeIOS;
    @SerializedName("schemeAndroid")
    private String schemeAndroid;
    @SerializedName("enableToApp")
    private int enableToApp;
    @SerializedName("totalComment")
    private int totalComment;
    @SerializedName("totalGroupComment")
    private int totalGroupComment;
    @SerializedName("current_rank")
    private int currentRank;
    @SerializedName("avg_click")
    private int avgClick;
    @SerializedName("brand_current_rank")
    private int brandCurrentRank;
    @SerializedName("brand_avg_click")
    private int brandAvgClick;
    /**
     * The key is spelled "question_Type" with a capital T. Gson matches names case-sensitively, so
     * a "question_type" key would leave this field at 0.
     */
    @SerializedName("question_Type")
    private int questionType;

    /**
     * Gson creates instances through this constructor and then assigns fields by reflection.
     */
    public ProductDetail() {
    }

    public double getBasePrice() {
        return basePrice;
    }

    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public int getEnableToApp() {
        return enableToApp;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Computed on each call from the raw image value. image, pictureUrl and url have no raw
     * getters, so this URL is the only image value exposed.
     */
    public String getImageUrl() {
        return Utils.getInstance().getProductImageUrl(image);
    }

    public String getLogoUrl() {
        return Utils.getInstance().getRelativeImageUrl(logo);
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Unlike ProductDao.getName, returns name unchanged, with no "&quot;" replacement and no null
     * dereference.
     */
    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public double getPrice() {
        return price;
    }

    public String getSchemeAndroid() {
        return schemeAndroid;
    }

    public String getStatus() {
        return status;
    }



    public String getStore() {
        return store;
    }

    public int getSubcategory() {
        return subcategory;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 38 fields in declaration order. The Parcel constructor must read the same types
     * in the same order, because a change on only one side misaligns every field after it. Null
     * strings are written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(productId);
        out.writeString(name);
        out.writeString(description);
        out.writeString(store);
        out.writeString(location);
        out.writeDouble(price);
        out.writeDouble(previousPrice);
        out.writeString(image);
        out.writeString(pictureUrl);
        out.writeString(url);
        out.writeInt(category);
        out.writeInt(subcategory);
        out.writeString(updateDate);
        out.writeString(updateDateTime);
        out.writeString(logo);
        out.writeString(status);
        out.writeInt(totalChildren);
        out.writeInt(parentId);
        out.writeInt(merchantPackage);
        out.writeInt(merchantId);
        out.writeInt(redirectTypeRuntime);
        out.writeInt(mobileRedirectType);
        out.writeInt(mCountReview);
        out.writeInt(mSumRate);
        out.writeInt(pdCountReview);
        out.writeInt(pdSumRate);
        out.writeInt(trackingProduct);
        out.writeDouble(basePrice);
        out.writeString(schemeIOS);
        out.writeString(schemeAndroid);
        out.writeInt(enableToApp);
        out.writeInt(totalComment);
        out.writeInt(totalGroupComment);
        out.writeInt(currentRank);
        out.writeInt(avgClick);
        out.writeInt(brandCurrentRank);
        out.writeInt(brandAvgClick);
        out.writeInt(questionType);
    }

    /**
     * Android looks this field up by the name CREATOR, so it must stay public and static. newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<ProductDetail> CREATOR
    = new Parcelable.Creator<ProductDetail>() {
    public ProductDetail createFromParcel(Parcel in) {
    return new ProductDetail(in);
    }

    public ProductDetail[] newArray(int size) {
    return new ProductDetail[size];
    }
    };

    /**
     * Mirrors writeToParcel read for read. For example, status is read with readString because it
     * was written with writeString.
     */
    protected ProductDetail(Parcel in) {
        productId = in.readInt();
        name = in.readString();
        description = in.readString();
        store = in.readString();
        location = in.readString();
        price = in.readDouble();
        previousPrice = in.readDouble();
        image = in.readString();
        pictureUrl = in.readString();
        url = in.readString();
        category = in.readInt();
        subcategory = in.readInt();
        updateDate = in.readString();
        updateDateTime = in.readString();
        logo = in.readString();
        status = in.readString();
        totalChildren = in.readInt();
        parentId = in.readInt();
        merchantPackage = in.readInt();
        merchantId = in.readInt();
        redirectTypeRuntime = in.readInt();
        mobileRedirectType = in.readInt();
        mCountReview = in.readInt();
        mSumRate = in.readInt();
        pdCountReview = in.readInt();
        pdSumRate = in.readInt();
        trackingProduct = in.readInt();
        basePrice = in.readDouble();
        schemeIOS = in.readString();
        schemeAndroid = in.readString();
        enableToApp = in.readInt();
        totalComment = in.readInt();
        totalGroupComment = in.readInt();
        currentRank = in.readInt();
        avgClick = in.readInt();
        brandCurrentRank = in.readInt();
        brandAvgClick = in.readInt();
        questionType = in.readInt();
    }

}
