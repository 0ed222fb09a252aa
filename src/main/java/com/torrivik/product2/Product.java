/*
 * Carries one product record, read from JSON by Gson using each field's @SerializedName key, and
 * passed between Android components as a Parcelable. Fields are set only by the full constructor
 * or by reading a Parcel, and are exposed through getters; no method changes them afterward.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, since a Parcel carries no field names.
 */
package com.torrivik.product2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
    /**
     * Gson reads the JSON key given here, not the Java name, so renaming a field is harmless while
     * changing the string changes which key is read.
     */
    @SerializedName("productId")
    private int productId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("store")
    private String store;

    @SerializedName("price")
    private double price;

    @SerializedName("image")
    private String image;

    @SerializedName("logo")
    private String logo;

    @SerializedName("status")
    private String status;

    @SerializedName("parentId")
    private int parentId;

    @SerializedName("merchantId")
    private int merchantId;

    /**
     * Declared as an int, so Gson expects a JSON number for enableToApp rather than a boolean.
     */
    @SerializedName("enableToApp")
    private int enableToApp;

    @SerializedName("schemeAndroid")
    private String schemeAndroid;

    @SerializedName("category")
    private int category;

    @SerializedName("subcategory")
    private int subcategory;

    /**
     * Arguments follow the declared field order, and this is the only public constructor, so all
     * fourteen values must be supplied.
     */
    public Product(int productId, String name, String description, String store, double price, String image, String logo, String status, int parentId, int merchantId, int enableToApp, String schemeAndroid, int category, int subcategory) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.store = store;
        this.price = price;
        this.image = image;
        this.logo = logo;
        this.status = status;
        this.parentId = parentId;
        this.merchantId = merchantId;
        this.enableToApp = enableToApp;
        this.schemeAndroid = schemeAndroid;
        this.category = category;
        this.subcategory = subcategory;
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

    public int getParentId() {
        return parentId;
    }

    public double getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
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

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, three strings, double, three strings, three ints, string, then two ints;
        // the Parcel constructor reads back in exactly this sequence.
        dest.writeInt(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.store);
        dest.writeDouble(this.price);
        dest.writeString(this.image);
        dest.writeString(this.logo);
        dest.writeString(this.status);
        dest.writeInt(this.parentId);
        dest.writeInt(this.merchantId);
        dest.writeInt(this.enableToApp);
        dest.writeString(this.schemeAndroid);
        dest.writeInt(this.category);
        dest.writeInt(this.subcategory);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Swapping two reads of the same type,
     * such as name and description, would silently exchange their values, and a type mismatch
     * would misalign every later field.
     */
    protected Product(Parcel in) {
        this.productId = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.store = in.readString();
        this.price = in.readDouble();
        this.image = in.readString();
        this.logo = in.readString();
        this.status = in.readString();
        this.parentId = in.readInt();
        this.merchantId = in.readInt();
        this.enableToApp = in.readInt();
        this.schemeAndroid = in.readString();
        this.category = in.readInt();
        this.subcategory = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling, including for lists read with
     * createTypedArrayList, as ProductCatalog does.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
