/*
 * Holds one merchant review. Gson fills it from JSON through the @SerializedName keys, or Android
 * rebuilds it from a Parcel through CREATOR and the protected constructor, since no public
 * constructor is declared. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order and with matching types, because a Parcel stores only values and no field names.
 * userId and detail are declared near the top but come last in both sequences. Most accessors
 * return the stored field directly, while getLogo and getPicture first pass the stored value
 * through Utils.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantReview implements Parcelable{

    /**
     * Gson fills each field from its annotated key. A key absent from the JSON leaves the field at
     * its Java default: 0 for ints and null for strings, arrays and lists.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("userId")
    private int userId;
    @SerializedName("merchantId")
    private int merchantId;
    @SerializedName("invoiceNum")
    private String invoiceNum;
    /**
     * orderDate and reviewDate are kept as the strings received; this class does no date parsing.
     */
    @SerializedName("orderDate")
    private String orderDate;
    @SerializedName("reviewDate")
    private String reviewDate;
    /**
     * Stored as received, with no range check on the value.
     */
    @SerializedName("rate")
    private int rate;
    @SerializedName("orderProduct")
    private String orderProduct;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    @SerializedName("detail")
    private String detail;
    @SerializedName("flag")
    private int flag;
    @SerializedName("recommend")
    private int recommend;
    @SerializedName("notRecommend")
    private int notRecommend;
    /**
     * Filled from a JSON array of strings. A missing key leaves it null, and writeStringArray and
     * createStringArray carry that null through a Parcel unchanged.
     */
    @SerializedName("imageList")
    private String[] imageList;
    @SerializedName("username")
    private String username;
    @SerializedName("picture")
    private String picture;
    @SerializedName("email")
    private String email;
    @SerializedName("store")
    private String store;
    /**
     * This JSON key uses an underscore, unlike the others, so the annotation alone binds it to the
     * field. Renaming the field keeps the Gson mapping working, but changing the annotation breaks
     * it.
     */
    @SerializedName("site_url")
    private String siteUrl;
    @SerializedName("logo")
    private String logo;
    /**
     * totalPoint arrives and is stored as a String here, so a caller that needs a number must
     * parse it.
     */
    @SerializedName("totalPoint")
    private String totalPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("rank")
    private int rank;
    @SerializedName("rankName")
    private String rankName;
    @SerializedName("totalReply")
    private int totalReply;
    @SerializedName("hasPositive")
    private int hasPositive;
    @SerializedName("hasNegative")
    private int hasNegative;
    @SerializedName("editorChoice")
    private int editorChoice;
    @SerializedName("reviewReferrer")
    private String reviewReferrer;
    @SerializedName("flagOwnReview")
    private int flagOwnReview;
    /**
     * The plural field name is bound to the singular JSON key featureData only through this
     * annotation.
     */
    @SerializedName("featureData")
    private ArrayList<ReviewScoreItem> featureDatas;
    @SerializedName("displayName")
    private String displayName;


    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later read onto the wrong bytes.
     */
    protected MerchantReview(Parcel in) {
        id = in.readInt();
        merchantId = in.readInt();
        invoiceNum = in.readString();
        orderDate = in.readString();
        reviewDate = in.readString();
        rate = in.readInt();
        orderProduct = in.readString();
        positive = in.readInt();
        negative = in.readInt();
        flag = in.readInt();
        recommend = in.readInt();
        notRecommend = in.readInt();
        // createStringArray returns null when a null array was written, so imageList may be null
        // after unparceling.
        imageList = in.createStringArray();
        username = in.readString();
        picture = in.readString();
        email = in.readString();
        store = in.readString();
        siteUrl = in.readString();
        logo = in.readString();
        totalPoint = in.readString();
        level = in.readInt();
        rank = in.readInt();
        rankName = in.readString();
        totalReply = in.readInt();
        hasPositive = in.readInt();
        hasNegative = in.readInt();
        editorChoice = in.readInt();
        reviewReferrer = in.readString();
        flagOwnReview = in.readInt();
        // Each element is rebuilt through ReviewScoreItem.CREATOR. A list written as null comes
        // back as null, not as an empty list.
        featureDatas = in.createTypedArrayList(ReviewScoreItem.CREATOR);
        displayName = in.readString();
        // userId and detail come last here because writeToParcel writes them last, not because of
        // declaration order.
        userId = in.readInt();
        detail = in.readString();
    }


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Android looks up this field by name when unparceling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<MerchantReview> CREATOR = new Creator<MerchantReview>() {
        @Override
        public MerchantReview createFromParcel(Parcel in) {
            return new MerchantReview(in);
        }

        @Override
        public MerchantReview[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the Parcel framework
            // fills it.
            return new MerchantReview[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getEditorChoice() {
        return editorChoice;
    }

    public void setEditorChoice(int editorChoice) {
        this.editorChoice = editorChoice;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ArrayList<ReviewScoreItem> getFeatureDatas() {
        return featureDatas;
    }

    public void setFeatureDatas(ArrayList<ReviewScoreItem> featureDatas) {
        this.featureDatas = featureDatas;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlagOwnReview() {
        return flagOwnReview;
    }

    public void setFlagOwnReview(int flagOwnReview) {
        this.flagOwnReview = flagOwnReview;
    }

    public int getHasNegative() {
        return hasNegative;
    }

    public void setHasNegative(int hasNegative) {
        this.hasNegative = hasNegative;
    }

    public int getHasPositive() {
        return hasPositive;
    }

    public void setHasPositive(int hasPositive) {
        this.hasPositive = hasPositive;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLogo() {
        // The stored logo is the raw value; this getter always returns it after passing it through
        // Utils.getRelativeImageUrl, so a value set and then got may differ. writeToParcel writes the raw
        // field, not this result.
        Utils utils = Utils.getInstance();
        return utils.getRelativeImageUrl(logo);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getNegative() {
        return negative;
    }

    public void setNegative(int negative) {
        this.negative = negative;
    }

    public int getNotRecommend() {
        return notRecommend;
    }

    public void setNotRecommend(int notRecommend) {
        this.notRecommend = notRecommend;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(String orderProduct) {
        this.orderProduct = orderProduct;
    }

    public String getPicture() {
        // As with getLogo, the result comes from Utils.getUserImageUrl rather than being the
        // stored value. setPicture and writeToParcel both keep the raw form.
        Utils utils = Utils.getInstance();
        return utils.getUserImageUrl(picture);
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getPositive() {
        return positive;
    }

    public void setPositive(int positive) {
        this.positive = positive;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getReviewReferrer() {
        return reviewReferrer;
    }

    public void setReviewReferrer(String reviewReferrer) {
        this.reviewReferrer = reviewReferrer;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(merchantId);
        dest.writeString(invoiceNum);
        dest.writeString(orderDate);
        dest.writeString(reviewDate);
        dest.writeInt(rate);
        dest.writeString(orderProduct);
        dest.writeInt(positive);
        dest.writeInt(negative);
        dest.writeInt(flag);
        dest.writeInt(recommend);
        dest.writeInt(notRecommend);
        dest.writeStringArray(imageList);
        dest.writeString(username);
        dest.writeString(picture);
        dest.writeString(email);
        dest.writeString(store);
        dest.writeString(siteUrl);
        dest.writeString(logo);
        dest.writeString(totalPoint);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeString(rankName);
        dest.writeInt(totalReply);
        dest.writeInt(hasPositive);
        dest.writeInt(hasNegative);
        dest.writeInt(editorChoice);
        dest.writeString(reviewReferrer);
        dest.writeInt(flagOwnReview);
        // writeTypedList writes the list size, or a null marker, and then each ReviewScoreItem
        // through its own writeToParcel.
        dest.writeTypedList(featureDatas);
        dest.writeString(displayName);
        dest.writeInt(userId);
        dest.writeString(detail);
    }
}
