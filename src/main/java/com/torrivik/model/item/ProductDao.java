/*
 * Holds one product entry as Gson fills it from JSON, with each field bound to its key by
 * @SerializedName, and lets Android pass it between components as a Parcelable. Gson uses the
 * empty constructor and sets the annotated fields directly. The Parcel path runs writeToParcel on
 * the sender, and on the receiver CREATOR calls the protected Parcel constructor. Those two
 * methods must keep the same field order and types, because a Parcel stores no field names. The
 * image and logo getters turn the stored values into URLs through the shared Utils instance, and
 * getName rewrites an escaped quote as it returns the name.
 */
package com.torrivik.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class ProductDao implements Parcelable {
    /**
     * Both "total_child" and "totalchild" are mapped, each to its own field, so a response that
     * sends only one key leaves the other field at 0. getTotalChildren reads only totalChildren.
     */
    @SerializedName("total_child")
    private int totalChildCount;
    @SerializedName("totalchild")
    private int totalChildren;
    /**
     * Any key missing from the JSON leaves its field at the Java default: 0, 0.0, false or null.
     */
    @SerializedName("id")
    private int productId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("price")
    private double price;
    @SerializedName("previousPrice")
    private double previousPrice;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private int status;
    /**
     * "merchantId" and "merchant_id" are two separate fields. getMerchantId returns only this one,
     * while merchantIdAlt has no getter and appears only in toString and the parcel.
     */
    @SerializedName("merchantId")
    private int merchantId;
    @SerializedName("store")
    private String store;
    @SerializedName("totalGroupComment")
    private int totalGroupComment;
    @SerializedName("totalComment")
    private int totalComment;
    @SerializedName("url")
    private String url;
    @SerializedName("logo")
    private String logo;
    @SerializedName("mobileRedirectType")
    private int mobileRedirectType;
    @SerializedName("pdSumRate")
    private int pdSumRate;
    @SerializedName("pdCountReview")
    private int pdCountReview;
    @SerializedName("mSumRate")
    private int mSumRate;
    @SerializedName("mCountReview")
    private int mCountReview;
    @SerializedName("likeCount")
    private int likeCount;
    @SerializedName("wantCount")
    private int wantCount;
    @SerializedName("ownCount")
    private int ownCount;
    /**
     * The four has flags are each parcelled as a single byte, because this class writes booleans
     * as 1 or 0 rather than with a boolean call.
     */
    @SerializedName("hasLike")
    private boolean hasLike;
    @SerializedName("hasWant")
    private boolean hasWant;
    @SerializedName("hasOwn")
    private boolean hasOwn;
    @SerializedName("hasAlert")
    private boolean hasAlert;
    /**
     * parentId is kept as a String here, while parentProductId holds the int from
     * "parent_product_id". getParentProductId returns the int.
     */
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("youtubeLink")
    private String youtubeLink;
    @SerializedName("category")
    private int category;
    @SerializedName("subcategory")
    private int subcategory;
    @SerializedName("current_rank")
    private int currentRank;
    @SerializedName("brand_current_rank")
    private int brandCurrentRank;
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("merchant_id")
    private int merchantIdAlt;
    @SerializedName("flag")
    private int flag;
    @SerializedName("parent_product_id")
    private int parentProductId;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("outOfStock")
    private int outOfStock;
    @SerializedName("enableToApp")
    private int enableToApp;
    @SerializedName("verifyFlag")
    private int verifyFlag;
    @SerializedName("startAlertDate")
    private String startAlertDate;
    @SerializedName("schemeIOS")
    private String schemeIOS;
    @SerializedName("schemeAndroid")
    private String schemeAndroid;
    @SerializedName("officialDistributor")
    private int officialDistributor;
    @SerializedName("brand")
    private String brand;
    @SerializedName("sub_brand")
    private String subBrand;

    /**
     * Gson builds instances through this constructor and then assigns fields by reflection, so no
     * setter runs during parsing.
     */
    public ProductDao() {
    }

    public int getTotalChildren() {
        return totalChildren;
    }

    public boolean getHasAlert() {
        return hasAlert;
    }

    public boolean getHasWant() {
        return hasWant;
    }

    /**
     * Only some fields have setters. They are for building or adjusting a product in code; neither
     * Gson nor the Parcel constructor calls them.
     */
    public void setBasePrice(double basePrice) {
        this.basePrice = basePrice;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnableToApp(int enableToApp) {
        this.enableToApp = enableToApp;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public void setHasWant(boolean hasWant) {
        this.hasWant = hasWant;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSchemeAndroid(String schemeAndroid) {
        this.schemeAndroid = schemeAndroid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public String getBrand() {
        return brand;
    }

    public int getBrandCurrentRank() {
        return brandCurrentRank;
    }

    public int getCategory() {
        return category;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public String getDescription() {
        return description;
    }

    public int getEnableToApp() {
        return enableToApp;
    }

    /**
     * The URL is computed on every call from the raw image value, which has no getter of its own.
     * The result depends entirely on Utils.getProductImageUrl.
     */
    public String getImageUrl() {
        return Utils.getInstance().getProductImageUrl(image);
    }

    /**
     * The logo goes through getRelativeImageUrl, a different helper from the one image uses, so
     * the two URLs can be built differently.
     */
    public String getLogoUrl() {
        return Utils.getInstance().getRelativeImageUrl(logo);
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * Returns the name with each "&quot;" turned into a single quote; the stored name is left as it
     * came. Null when the JSON has no "name" key or it was parcelled as null.
     */
    public String getName() {
        return name == null ? null : name.replace("&quot;", "'");
    }

    public int getOutOfStock() {
        return outOfStock;
    }

    public int getParentProductId() {
        return parentProductId;
    }

    public int getPdCountReview() {
        return pdCountReview;
    }

    public int getPdSumRate() {
        return pdSumRate;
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

    public String getSchemeAndroid() {
        return schemeAndroid;
    }

    public String getStartAlertDate() {
        return startAlertDate;
    }

    public int getStatus() {
        return status;
    }

    public String getStore() {
        return store;
    }

    public int getSubcategory() {
        return subcategory;
    }

    /**
     * Labels do not all match the fields: totalChildCount prints as "totalChild", totalChildren as
     * "totalChild2" and merchantIdAlt as "merchant_id". The fields after startAlertDate are not
     * printed, and name is shown raw, not through getName.
     */
    @Override
    public String toString() {
        return "ProductDao{" +
        "totalChild=" + totalChildCount +
        ", totalChild2=" + totalChildren +
        ", productId=" + productId +
        ", name='" + name + '\'' +
        ", image='" + image + '\'' +
        ", price=" + price +
        ", previousPrice=" + previousPrice +
        ", description='" + description + '\'' +
        ", status=" + status +
        ", merchantId=" + merchantId +
        ", store='" + store + '\'' +
        ", totalGroupComment=" + totalGroupComment +
        ", totalComment=" + totalComment +
        ", url='" + url + '\'' +
        ", logo='" + logo + '\'' +
        ", mobileRedirectType=" + mobileRedirectType +
        ", pdSumRate=" + pdSumRate +
        ", pdCountReview=" + pdCountReview +
        ", mSumRate=" + mSumRate +
        ", mCountReview=" + mCountReview +
        ", likeCount=" + likeCount +
        ", wantCount=" + wantCount +
        ", ownCount=" + ownCount +
        ", hasLike=" + hasLike +
        ", hasWant=" + hasWant +
        ", hasOwn=" + hasOwn +
        ", hasAlert=" + hasAlert +
        ", parentId='" + parentId + '\'' +
        ", youtubeLink='" + youtubeLink + '\'' +
        ", category=" + category +
        ", subCategory=" + subcategory +
        ", currentRank=" + currentRank +
        ", brandCurrentRank=" + brandCurrentRank +
        ", basePrice=" + basePrice +
        ", merchant_id=" + merchantIdAlt +
        ", flag=" + flag +
        ", parent_product_id=" + parentProductId +
        ", startDate='" + startDate + '\'' +
        ", outOfStock=" + outOfStock +
        ", enableToApp=" + enableToApp +
        ", verifyFlag=" + verifyFlag +
        ", startAlertDate='" + startAlertDate + '\'' +
        '}';
    }

    /**
     * 0 declares that the parcel holds no file descriptors; every field is a primitive or a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 47 fields in declaration order. Parcel records no names or tags, so the Parcel
     * constructor must read the same types in the same order. Adding, removing or reordering a
     * field on only one side shifts every later read onto the wrong bytes. String fields may be
     * null, because Parcel.writeString accepts null and readString hands it back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(totalChildCount);
        out.writeInt(totalChildren);
        out.writeInt(productId);
        out.writeString(name);
        out.writeString(image);
        out.writeDouble(price);
        out.writeDouble(previousPrice);
        out.writeString(description);
        out.writeInt(status);
        out.writeInt(merchantId);
        out.writeString(store);
        out.writeInt(totalGroupComment);
        out.writeInt(totalComment);
        out.writeString(url);
        out.writeString(logo);
        out.writeInt(mobileRedirectType);
        out.writeInt(pdSumRate);
        out.writeInt(pdCountReview);
        out.writeInt(mSumRate);
        out.writeInt(mCountReview);
        out.writeInt(likeCount);
        out.writeInt(wantCount);
        out.writeInt(ownCount);
        // Each flag becomes byte 1 when true and 0 when false. The constructor reads these four
        // bytes back in the same hasLike, hasWant, hasOwn, hasAlert order.
        out.writeByte((byte) (hasLike ? 1 : 0));
        out.writeByte((byte) (hasWant ? 1 : 0));
        out.writeByte((byte) (hasOwn ? 1 : 0));
        out.writeByte((byte) (hasAlert ? 1 : 0));
        out.writeString(parentId);
        out.writeString(youtubeLink);
        out.writeInt(category);
        out.writeInt(subcategory);
        out.writeInt(currentRank);
        out.writeInt(brandCurrentRank);
        out.writeDouble(basePrice);
        out.writeInt(merchantIdAlt);
        out.writeInt(flag);
        out.writeInt(parentProductId);
        out.writeString(startDate);
        out.writeInt(outOfStock);
        out.writeInt(enableToApp);
        out.writeInt(verifyFlag);
        out.writeString(startAlertDate);
        out.writeString(schemeIOS);
        out.writeString(schemeAndroid);
        out.writeInt(officialDistributor);
        out.writeString(brand);
        out.writeString(subBrand);
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling, so it has to stay public,
     * static and named this way. newArray returns an array of the requested length filled with
     * nulls.
     */
    public static final Parcelable.Creator<ProductDao> CREATOR
    = new Parcelable.Creator<ProductDao>() {
    public ProductDao createFromParcel(Parcel in) {
    return new ProductDao(in);
    }

    public ProductDao[] newArray(int size) {
    return new ProductDao[size];
    }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. It is protected, so
     * code outside the package and subclasses rebuilds instances through CREATOR.
     */
    protected ProductDao(Parcel in) {
        totalChildCount = in.readInt();
        totalChildren = in.readInt();
        productId = in.readInt();
        name = in.readString();
        image = in.readString();
        price = in.readDouble();
        previousPrice = in.readDouble();
        description = in.readString();
        status = in.readInt();
        merchantId = in.readInt();
        store = in.readString();
        totalGroupComment = in.readInt();
        totalComment = in.readInt();
        url = in.readString();
        logo = in.readString();
        mobileRedirectType = in.readInt();
        pdSumRate = in.readInt();
        pdCountReview = in.readInt();
        mSumRate = in.readInt();
        mCountReview = in.readInt();
        likeCount = in.readInt();
        wantCount = in.readInt();
        ownCount = in.readInt();
        // Any nonzero byte reads as true. writeToParcel only ever writes 0 or 1.
        hasLike = in.readByte() != 0;
        hasWant = in.readByte() != 0;
        hasOwn = in.readByte() != 0;
        hasAlert = in.readByte() != 0;
        parentId = in.readString();
        youtubeLink = in.readString();
        category = in.readInt();
        subcategory = in.readInt();
        currentRank = in.readInt();
        brandCurrentRank = in.readInt();
        basePrice = in.readDouble();
        merchantIdAlt = in.readInt();
        flag = in.readInt();
        parentProductId = in.readInt();
        startDate = in.readString();
        outOfStock = in.readInt();
        enableToApp = in.readInt();
        verifyFlag = in.readInt();
        startAlertDate = in.readString();
        schemeIOS = in.readString();
        schemeAndroid = in.readString();
        officialDistributor = in.readInt();
        brand = in.readString();
        subBrand = in.readString();
    }

}
