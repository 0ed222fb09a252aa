/*
 * Models one product record: price, merchant, rating, ranking and per-user flag fields. Gson fills
 * it from the JSON keys named in @SerializedName, and Android carries it between components as a
 * Parcelable. Every field has a setter, so a caller can change state such as the like or alert
 * flags and then parcel the changed copy. The Parcel constructor and writeToParcel must list the
 * fields in the same order with matching types. Doubles, ints, strings and booleans each use their
 * own Parcel call. getLogo is the only accessor that computes its result, through Utils.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
    /**
     * Gson binds JSON keys to fields through these annotations, not through the field names, so a
     * field can be renamed as long as its value string stays. When a key is missing from the JSON,
     * the field keeps its Java default (0, 0.0, false or null).
     */
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "store")
    private String store;
    @SerializedName(value = "location")
    private String location;
    /**
     * Prices are doubles both in JSON and in the parcel, so fractional amounts survive a round
     * trip. A missing price reads as 0.0, which looks the same as a real zero.
     */
    @SerializedName(value = "price")
    private double price;
    @SerializedName(value = "previousPrice")
    private double previousPrice;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "pictureUrl")
    private String pictureUrl;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "category")
    private int category;
    @SerializedName(value = "subcategory")
    private int subcategory;
    @SerializedName(value = "updateDate")
    private String updateDate;
    @SerializedName(value = "updateDateTime")
    private String updateDateTime;
    @SerializedName(value = "logo")
    private String logo;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "totalchild")
    private int totalchild;
    @SerializedName(value = "parentId")
    private int parentId;
    @SerializedName(value = "merchantPackage")
    private int merchantPackage;
    @SerializedName(value = "merchantId")
    private int merchantId;
    @SerializedName(value = "redirectTypeRuntime")
    private int redirectTypeRuntime;
    @SerializedName(value = "mobileRedirectType")
    private int mobileRedirectType;
    @SerializedName(value = "mCountReview")
    private int mCountReview;
    @SerializedName(value = "mSumRate")
    private int mSumRate;
    @SerializedName(value = "pdCountReview")
    private int pdCountReview;
    @SerializedName(value = "pdSumRate")
    private int pdSumRate;
    @SerializedName(value = "trackingProduct")
    private int trackingProduct;
    /**
     * The underscore appears in both the JSON key and the field name, so the accessors are
     * getBase_price and setBase_price.
     */
    @SerializedName(value = "base_price")
    private double base_price;
    @SerializedName(value = "schemeIOS")
    private String schemeIOS;
    @SerializedName(value = "schemeAndroid")
    private String schemeAndroid;
    @SerializedName(value = "enableToApp")
    private int enableToApp;
    @SerializedName(value = "totalComment")
    private int totalComment;
    @SerializedName(value = "totalGroupComment")
    private int totalGroupComment;
    /**
     * These keys use underscores (current_rank, avg_click, brand_current_rank, brand_avg_click) or
     * mixed case (question_Type), while the fields use camel case. The annotation is the only link
     * between them, so editing a value string breaks parsing of that key.
     */
    @SerializedName(value = "current_rank")
    private int currentRank;
    @SerializedName(value = "avg_click")
    private int avgClick;
    @SerializedName(value = "brand_current_rank")
    private int brandCurrentRank;
    @SerializedName(value = "brand_avg_click")
    private int brandAvgClick;
    @SerializedName(value = "question_Type")
    private int questionType;
    /**
     * The four has* flags are booleans in JSON. In the parcel they travel as one byte each; see
     * writeToParcel and the constructor.
     */
    @SerializedName(value = "hasLike")
    private boolean hasLike;
    @SerializedName(value = "hasWant")
    private boolean hasWant;
    @SerializedName(value = "hasOwn")
    private boolean hasOwn;
    @SerializedName(value = "hasAlert")
    private boolean hasAlert;
    /**
     * The alert start price is stored as a String, unlike the double price field, so no numeric
     * conversion happens on it.
     */
    @SerializedName(value = "startAlertPrice")
    private String startAlertPrice;
    @SerializedName(value = "startAlertDate")
    private String startAlertDate;

    /**
     * Reverses writeToParcel read for read. Each Parcel read takes the next value in the stream,
     * so the order of these lines, not the field names, decides where a value lands.
     */
    protected Product(Parcel in) {
        id = in.readInt();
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
        status = in.readInt();
        totalchild = in.readInt();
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
        // base_price is read here, between trackingProduct and schemeIOS, not beside price and
        // previousPrice. It must stay at this exact position to match the write order.
        base_price = in.readDouble();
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
        // Any non-zero byte reads as true. writeToParcel only writes 1 or 0, so each flag comes
        // back unchanged.
        hasLike = in.readByte() != 0;
        hasWant = in.readByte() != 0;
        hasOwn = in.readByte() != 0;
        hasAlert = in.readByte() != 0;
        startAlertPrice = in.readString();
        startAlertDate = in.readString();
    }

    /**
     * Android looks up this CREATOR field by name to unparcel a Product. createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Apart from getLogo, the getters return the stored fields as they are. A String getter can
     * return null when the JSON lacked the key or sent null.
     */
    public int getAvgClick() {
        return avgClick;
    }

    public double getBase_price() {
        return base_price;
    }

    public int getBrandAvgClick() {
        return brandAvgClick;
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

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Unlike the other getters this one does not return the stored value: the raw logo passes
     * through getRelativeImageUrl, so getLogo after setLogo(x) may not equal x. The parcel still
     * carries the raw value.
     */
    public String getLogo() {
        return Utils.getInstance().getRelativeImageUrl(logo);
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getMerchantPackage() {
        return merchantPackage;
    }

    public int getMobileRedirectType() {
        return mobileRedirectType;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPdCountReview() {
        return pdCountReview;
    }

    public int getPdSumRate() {
        return pdSumRate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getPreviousPrice() {
        return previousPrice;
    }

    public double getPrice() {
        return price;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getRedirectTypeRuntime() {
        return redirectTypeRuntime;
    }

    public String getSchemeAndroid() {
        return schemeAndroid;
    }

    public String getSchemeIOS() {
        return schemeIOS;
    }

    public String getStartAlertDate() {
        return startAlertDate;
    }

    public String getStartAlertPrice() {
        return startAlertPrice;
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

    public int getTotalComment() {
        return totalComment;
    }

    public int getTotalGroupComment() {
        return totalGroupComment;
    }

    public int getTotalchild() {
        return totalchild;
    }

    public int getTrackingProduct() {
        return trackingProduct;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The lower-case m after get mirrors the field names mCountReview and mSumRate. Gson binds the
     * fields directly and does not use accessors, so renaming these methods does not change JSON
     * handling.
     */
    public int getmCountReview() {
        return mCountReview;
    }

    public int getmSumRate() {
        return mSumRate;
    }

    public boolean isHasAlert() {
        return hasAlert;
    }

    public boolean isHasLike() {
        return hasLike;
    }

    public boolean isHasOwn() {
        return hasOwn;
    }

    public boolean isHasWant() {
        return hasWant;
    }

    /**
     * Setters store the argument without checks. Null strings and negative or NaN numbers are
     * accepted as given and are written to the parcel as they are.
     */
    public void setAvgClick(int avgClick) {
        this.avgClick = avgClick;
    }

    public void setBase_price(double base_price) {
        this.base_price = base_price;
    }

    public void setBrandAvgClick(int brandAvgClick) {
        this.brandAvgClick = brandAvgClick;
    }

    public void setBrandCurrentRank(int brandCurrentRank) {
        this.brandCurrentRank = brandCurrentRank;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCurrentRank(int currentRank) {
        this.currentRank = currentRank;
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

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }

    public void setHasOwn(boolean hasOwn) {
        this.hasOwn = hasOwn;
    }

    public void setHasWant(boolean hasWant) {
        this.hasWant = hasWant;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantPackage(int merchantPackage) {
        this.merchantPackage = merchantPackage;
    }

    public void setMobileRedirectType(int mobileRedirectType) {
        this.mobileRedirectType = mobileRedirectType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPdCountReview(int pdCountReview) {
        this.pdCountReview = pdCountReview;
    }

    public void setPdSumRate(int pdSumRate) {
        this.pdSumRate = pdSumRate;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setPreviousPrice(double previousPrice) {
        this.previousPrice = previousPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRedirectTypeRuntime(int redirectTypeRuntime) {
        this.redirectTypeRuntime = redirectTypeRuntime;
    }

    public void setSchemeAndroid(String schemeAndroid) {
        this.schemeAndroid = schemeAndroid;
    }

    public void setSchemeIOS(String schemeIOS) {
        this.schemeIOS = schemeIOS;
    }

    public void setStartAlertDate(String startAlertDate) {
        this.startAlertDate = startAlertDate;
    }

    public void setStartAlertPrice(String startAlertPrice) {
        this.startAlertPrice = startAlertPrice;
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

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public void setTotalGroupComment(int totalGroupComment) {
        this.totalGroupComment = totalGroupComment;
    }

    public void setTotalchild(int totalchild) {
        this.totalchild = totalchild;
    }

    public void setTrackingProduct(int trackingProduct) {
        this.trackingProduct = trackingProduct;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmCountReview(int mCountReview) {
        this.mCountReview = mCountReview;
    }

    public void setmSumRate(int mSumRate) {
        this.mSumRate = mSumRate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the order the constructor reads them. flags goes unused since no field
     * is a nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(store);
        dest.writeString(location);
        dest.writeDouble(price);
        dest.writeDouble(previousPrice);
        dest.writeString(image);
        dest.writeString(pictureUrl);
        dest.writeString(url);
        dest.writeInt(category);
        dest.writeInt(subcategory);
        dest.writeString(updateDate);
        dest.writeString(updateDateTime);
        // Writes the logo field rather than getLogo(). Using the getter would store the converted
        // value, and the unparcelled copy's getLogo would then run getRelativeImageUrl on that
        // already converted value.
        dest.writeString(logo);
        dest.writeInt(status);
        dest.writeInt(totalchild);
        dest.writeInt(parentId);
        dest.writeInt(merchantPackage);
        dest.writeInt(merchantId);
        dest.writeInt(redirectTypeRuntime);
        dest.writeInt(mobileRedirectType);
        dest.writeInt(mCountReview);
        dest.writeInt(mSumRate);
        dest.writeInt(pdCountReview);
        dest.writeInt(pdSumRate);
        dest.writeInt(trackingProduct);
        dest.writeDouble(base_price);
        dest.writeString(schemeIOS);
        dest.writeString(schemeAndroid);
        dest.writeInt(enableToApp);
        dest.writeInt(totalComment);
        dest.writeInt(totalGroupComment);
        dest.writeInt(currentRank);
        dest.writeInt(avgClick);
        dest.writeInt(brandCurrentRank);
        dest.writeInt(brandAvgClick);
        dest.writeInt(questionType);
        // Example: hasLike true and hasWant false write the bytes 1 then 0. The constructor reads
        // these back as true then false.
        dest.writeByte((byte) (hasLike ? 1 : 0));
        dest.writeByte((byte) (hasWant ? 1 : 0));
        dest.writeByte((byte) (hasOwn ? 1 : 0));
        dest.writeByte((byte) (hasAlert ? 1 : 0));
        // The two alert strings close the layout. A field added after them must also be read after
        // startAlertDate in the constructor.
        dest.writeString(startAlertPrice);
        dest.writeString(startAlertDate);
    }
}
