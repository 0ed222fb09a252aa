/*
 * Describes a single product in full, including a previous price, a want flag, points and a reward
 * id, for Gson to fill from JSON and for passing between components as a Parcelable. Two public
 * constructors exist: the shorter leaves point and rewardId at 0, and the longer sets all
 * seventeen fields. writeToParcel and the Parcel constructor share one field order that differs
 * from the declaration order, so both must change together.
 */
package com.torrivik.product2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductDetail implements Parcelable {

    /**
     * The JSON key is id, while Product reads the key productId for a field of the same Java name.
     */
    @SerializedName("id")
    private int productId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("image")
    private String image;

    @SerializedName("price")
    private double price;

    /**
     * status is an int here but a String in Product, so the two classes expect different JSON
     * types for the key status.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("store")
    private String store;

    @SerializedName("logo")
    private String logo;

    @SerializedName("merchantId")
    private int merchantId;

    @SerializedName("enableToApp")
    private int enableToApp;

    @SerializedName("schemeAndroid")
    private String schemeAndroid;

    @SerializedName("category")
    private int category;

    @SerializedName("subcategory")
    private int subcategory;

    @SerializedName("previousPrice")
    private double previousPrice;

    /**
     * Gson expects a JSON boolean here; the getter is named getHasWant.
     */
    @SerializedName("hasWant")
    private boolean hasWant;

    @SerializedName("point")
    private int point;

    @SerializedName("rewardId")
    private int rewardId;

    /**
     * Omits point and rewardId, which therefore stay at their default of 0.
     */
    public ProductDetail(int productId, String name, String description, String image, double price, int status, String store, String logo, int merchantId, int enableToApp, String schemeAndroid, int category, int subcategory, double previousPrice, boolean hasWant) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.price = price;
        this.status = status;
        this.store = store;
        this.logo = logo;
        this.merchantId = merchantId;
        this.enableToApp = enableToApp;
        this.schemeAndroid = schemeAndroid;
        this.category = category;
        this.subcategory = subcategory;
        this.previousPrice = previousPrice;
        this.hasWant = hasWant;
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

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public int getPoint() {
        return point;
    }

    public double getPreviousPrice() {
        return previousPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getSchemeAndroid() {
        return schemeAndroid;
    }

    public String getStore() {
        return store;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public boolean getHasWant() {
        return hasWant;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: productId, name, description, image, price, status, store, logo,
        // merchantId, enableToApp, schemeAndroid, then point and rewardId before category and
        // subcategory, then previousPrice and hasWant.
        dest.writeInt(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeDouble(this.price);
        dest.writeInt(this.status);
        dest.writeString(this.store);
        dest.writeString(this.logo);
        dest.writeInt(this.merchantId);
        dest.writeInt(this.enableToApp);
        dest.writeString(this.schemeAndroid);
        dest.writeInt(this.point);
        dest.writeInt(this.rewardId);
        dest.writeInt(this.category);
        dest.writeInt(this.subcategory);
        dest.writeDouble(this.previousPrice);
        // hasWant is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.hasWant ? (byte) 1 : (byte) 0);
    }

    /**
     * Takes point and rewardId between schemeAndroid and category, the same place they take in the
     * parcel order.
     */
    public ProductDetail(int productId, String name, String description, String image, double price, int status, String store, String logo, int merchantId, int enableToApp, String schemeAndroid, int point, int rewardId, int category, int subcategory, double previousPrice, boolean hasWant) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.price = price;
        this.status = status;
        this.store = store;
        this.logo = logo;
        this.merchantId = merchantId;
        this.enableToApp = enableToApp;
        this.schemeAndroid = schemeAndroid;
        this.point = point;
        this.rewardId = rewardId;
        this.category = category;
        this.subcategory = subcategory;
        this.previousPrice = previousPrice;
        this.hasWant = hasWant;
    }

    /**
     * Mirrors the write order exactly. For example, point and rewardId are read right after
     * schemeAndroid, not after subcategory as in the field declarations.
     */
    protected ProductDetail(Parcel in) {
        this.productId = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.price = in.readDouble();
        this.status = in.readInt();
        this.store = in.readString();
        this.logo = in.readString();
        this.merchantId = in.readInt();
        this.enableToApp = in.readInt();
        this.schemeAndroid = in.readString();
        this.point = in.readInt();
        this.rewardId = in.readInt();
        this.category = in.readInt();
        this.subcategory = in.readInt();
        this.previousPrice = in.readDouble();
        // Any nonzero byte reads as true, though writeToParcel only writes 1 or 0.
        this.hasWant = in.readByte() != 0;
    }

    /**
     * ProductCatalog passes this creator to createTypedArrayList to rebuild its products list.
     */
    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel source) {
            return new ProductDetail(source);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };
}
