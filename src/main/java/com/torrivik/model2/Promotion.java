/*
 * Holds one promotion entry parsed by Gson from JSON. It combines scalar fields with three nested
 * objects (a VoteResult, a Campaign and a ProductDao) and two string arrays. The Parcel
 * constructor and writeToParcel walk the same field order. Nested objects go through
 * writeParcelable and readParcelable, so each nested type must itself be Parcelable, and its own
 * layout must round-trip for a Promotion to round-trip. setVote is the only method that changes a
 * Promotion after it is built.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.torrivik.model.item.ProductDao;
import com.google.gson.annotations.SerializedName;

public class Promotion implements Parcelable {
    @SerializedName(value = "tabId")
    private int tabId;
    @SerializedName(value = "endDate")
    private String endDate;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "promotionId")
    private int promotionId;
    @SerializedName(value = "point")
    private int point;
    @SerializedName(value = "rewardId")
    private int rewardId;
    @SerializedName(value = "merchantId")
    private int merchantId;
    @SerializedName(value = "price")
    private double price;
    @SerializedName(value = "outOfStock")
    private int outOfStock;
    @SerializedName(value = "youtubeLink")
    private String youtubeLink;
    /**
     * A nested object in the JSON. Its parcel layout is owned by VoteResult and is written with
     * its class name by writeParcelable.
     */
    @SerializedName(value = "vote")
    private VoteResult vote;
    @SerializedName(value = "basePrice")
    private double basePrice;
    @SerializedName(value = "image")
    private String image;
    @SerializedName(value = "manualScore")
    private int manualScore;
    /**
     * The JSON key is promotionBean but the field is promotioneBean. The annotation links them,
     * and the getter follows the field spelling, getPromotioneBean.
     */
    @SerializedName(value = "promotionBean")
    private Campaign promotioneBean;
    @SerializedName(value = "productId")
    private int productId;
    /**
     * conditionText and imageList map JSON arrays to String[]. They are null when the key is
     * absent, and the parcel keeps null distinct from an empty array.
     */
    @SerializedName(value = "conditionText")
    private String[] conditionText;
    @SerializedName(value = "subCategoryId")
    private int subCategoryId;
    @SerializedName(value = "priority")
    private int priority;
    /**
     * memberBean is a String, unlike the other *Bean fields, so parsing expects a JSON string or
     * null at this key.
     */
    @SerializedName(value = "memberBean")
    private String memberBean;
    @SerializedName(value = "userId")
    private int userId;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "productBean")
    private ProductDao productBean;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "imageList")
    private String[] imageList;
    @SerializedName(value = "startDate")
    private String startDate;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "comment")
    private int comment;

    /**
     * Reads in the same order writeToParcel writes. With nested Parcelables in the stream, a
     * mismatch can make readParcelable read a wrong class name and throw, not just misplace a
     * value.
     */
    protected Promotion(Parcel in) {
        tabId = in.readInt();
        endDate = in.readString();
        description = in.readString();
        type = in.readInt();
        promotionId = in.readInt();
        point = in.readInt();
        rewardId = in.readInt();
        merchantId = in.readInt();
        price = in.readDouble();
        outOfStock = in.readInt();
        youtubeLink = in.readString();
        // readParcelable needs a class loader that can load the nested class, so the nested type's
        // own loader is passed. A null vote written by writeParcelable reads back as null.
        vote = in.readParcelable(VoteResult.class.getClassLoader());
        basePrice = in.readDouble();
        image = in.readString();
        manualScore = in.readInt();
        promotioneBean = in.readParcelable(Campaign.class.getClassLoader());
        productId = in.readInt();
        // createStringArray rebuilds the array from the length that writeStringArray wrote first.
        // A null array comes back as null, and an empty one comes back with length 0.
        conditionText = in.createStringArray();
        subCategoryId = in.readInt();
        priority = in.readInt();
        memberBean = in.readString();
        userId = in.readInt();
        url = in.readString();
        productBean = in.readParcelable(ProductDao.class.getClassLoader());
        name = in.readString();
        imageList = in.createStringArray();
        startDate = in.readString();
        status = in.readInt();
        comment = in.readInt();
    }

    /**
     * Android looks up this CREATOR field by name to unparcel a Promotion. createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    public double getBasePrice() {
        return basePrice;
    }

    public int getComment() {
        return comment;
    }

    /**
     * Returns the stored array itself, so element changes made by a caller show up in this
     * Promotion and in any later parcel of it.
     */
    public String[] getConditionText() {
        return conditionText;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImage() {
        return image;
    }

    public String[] getImageList() {
        return imageList;
    }

    public int getManualScore() {
        return manualScore;
    }

    public String getMemberBean() {
        return memberBean;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getName() {
        return name;
    }

    public int getOutOfStock() {
        return outOfStock;
    }

    public int getPoint() {
        return point;
    }

    public double getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public ProductDao getProductBean() {
        return productBean;
    }

    public int getProductId() {
        return productId;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public Campaign getPromotioneBean() {
        return promotioneBean;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public int getTabId() {
        return tabId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public VoteResult getVote() {
        return vote;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    /**
     * The new vote replaces the old one and is what the next writeToParcel call writes.
     */
    public void setVote(VoteResult vote) {
        this.vote = vote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to each nested writeParcelable, so the nested objects are written in the
     * same context as this one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeString(endDate);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeInt(promotionId);
        dest.writeInt(point);
        dest.writeInt(rewardId);
        dest.writeInt(merchantId);
        dest.writeDouble(price);
        dest.writeInt(outOfStock);
        dest.writeString(youtubeLink);
        dest.writeParcelable(vote, flags);
        dest.writeDouble(basePrice);
        dest.writeString(image);
        dest.writeInt(manualScore);
        dest.writeParcelable(promotioneBean, flags);
        dest.writeInt(productId);
        // writeStringArray writes the length first, or -1 for a null array, which is how the
        // constructor's createStringArray tells null from empty.
        dest.writeStringArray(conditionText);
        dest.writeInt(subCategoryId);
        dest.writeInt(priority);
        dest.writeString(memberBean);
        dest.writeInt(userId);
        dest.writeString(url);
        dest.writeParcelable(productBean, flags);
        dest.writeString(name);
        dest.writeStringArray(imageList);
        dest.writeString(startDate);
        dest.writeInt(status);
        dest.writeInt(comment);
    }
}
