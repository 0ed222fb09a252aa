/*
 * Holds one product review. Gson fills it from the annotated JSON keys, or it is rebuilt from a
 * Parcel through CREATOR and the protected constructor. The Parcel constructor and writeToParcel
 * go through the fields in declaration order, and the two sequences must stay identical in order
 * and type because a Parcel stores only values. getImage and getPicture return the stored value
 * after Utils maps it to an image URL, while every other getter returns its field unchanged.
 * Instances sit inside ProductReviewResult, which parcels them with writeParcelable.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductReview implements Parcelable{

    /**
     * Fields absent from the JSON keep their Java defaults: 0 for ints and null for strings, the
     * array and the list.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("rate")
    private int rate;
    @SerializedName("title")
    private String title;
    @SerializedName("detail")
    private String detail;
    @SerializedName("recommend")
    private int recommend;
    @SerializedName("notRecommend")
    private int notRecommend;
    @SerializedName("flag")
    private int flag;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;
    @SerializedName("userId")
    private int userId;
    @SerializedName("productId")
    private int productId;
    @SerializedName("imageList")
    private String[] imageList;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("picture")
    private String picture;
    /**
     * Bound to the JSON key totalPoint despite the field's spelling. It is an int here, whereas
     * MerchantReview keeps the same key as a String.
     */
    @SerializedName("totalPoint")
    private int totolPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("rank")
    private int rank;
    @SerializedName("rankName")
    private String rankName;
    @SerializedName("articleRank")
    private String articleRank;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    /**
     * The annotation supplies the capital R of the flagOwnReview key; the field and its accessors
     * keep the lower-case spelling.
     */
    @SerializedName("flagOwnReview")
    private int flagOwnreview;
    @SerializedName("verifyFlag")
    private int verifyFlag;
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
    /**
     * The plural field name is bound to the singular JSON key featureData.
     */
    @SerializedName("featureData")
    private ArrayList<ReviewScoreItem> featureDatas;
    @SerializedName("reviewDate")
    private String reviewDate;

    /**
     * Each read must match the write at the same position in writeToParcel. Changing one side
     * alone misaligns every field after it.
     */
    protected ProductReview(Parcel in) {
        id = in.readInt();
        rate = in.readInt();
        title = in.readString();
        detail = in.readString();
        recommend = in.readInt();
        notRecommend = in.readInt();
        flag = in.readInt();
        positive = in.readInt();
        negative = in.readInt();
        userId = in.readInt();
        productId = in.readInt();
        // A null array written by writeStringArray comes back as null here.
        imageList = in.createStringArray();
        username = in.readString();
        email = in.readString();
        picture = in.readString();
        // Read with readInt to match writeInt(totolPoint); the two types must stay the same.
        totolPoint = in.readInt();
        level = in.readInt();
        rank = in.readInt();
        rankName = in.readString();
        articleRank = in.readString();
        name = in.readString();
        image = in.readString();
        flagOwnreview = in.readInt();
        verifyFlag = in.readInt();
        totalReply = in.readInt();
        hasPositive = in.readInt();
        hasNegative = in.readInt();
        editorChoice = in.readInt();
        reviewReferrer = in.readString();
        // Yields null, not an empty list, when writeTypedList was given null.
        featureDatas = in.createTypedArrayList(ReviewScoreItem.CREATOR);
        reviewDate = in.readString();
    }

    /**
     * Must remain a public static final field named CREATOR for Android to unparcel this type.
     */
    public static final Creator<ProductReview> CREATOR = new Creator<ProductReview>() {
        @Override
        public ProductReview createFromParcel(Parcel in) {
            return new ProductReview(in);
        }

        @Override
        public ProductReview[] newArray(int size) {
            return new ProductReview[size];
        }
    };

    public String getArticleRank() {
        return articleRank;
    }

    public void setArticleRank(String articleRank) {
        this.articleRank = articleRank;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public int getFlagOwnreview() {
        return flagOwnreview;
    }

    public void setFlagOwnreview(int flagOwnreview) {
        this.flagOwnreview = flagOwnreview;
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

    public String getImage() {
        // image holds the raw value, and the result is whatever Utils.getProductImageUrl derives
        // from it. So setImage followed by getImage need not return the same string.
        Utils utils = Utils.getInstance();
        return utils.getProductImageUrl(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String[] getImageList() {
        return imageList;
    }

    public void setImageList(String[] imageList) {
        this.imageList = imageList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPicture() {
        // Follows the same pattern as getImage, but goes through Utils.getUserImageUrl for the
        // reviewer's picture.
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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public int getTotolPoint() {
        return totolPoint;
    }

    public void setTotolPoint(int totolPoint) {
        this.totolPoint = totolPoint;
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

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public void setVerifyFlag(int verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(rate);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(recommend);
        dest.writeInt(notRecommend);
        dest.writeInt(flag);
        dest.writeInt(positive);
        dest.writeInt(negative);
        dest.writeInt(userId);
        dest.writeInt(productId);
        dest.writeStringArray(imageList);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(picture);
        dest.writeInt(totolPoint);
        dest.writeInt(level);
        dest.writeInt(rank);
        dest.writeString(rankName);
        dest.writeString(articleRank);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(flagOwnreview);
        dest.writeInt(verifyFlag);
        dest.writeInt(totalReply);
        dest.writeInt(hasPositive);
        dest.writeInt(hasNegative);
        dest.writeInt(editorChoice);
        dest.writeString(reviewReferrer);
        // Writes the list size, or a null marker, and then each ReviewScoreItem through its own
        // writeToParcel.
        dest.writeTypedList(featureDatas);
        dest.writeString(reviewDate);
    }
}
