/*
 * Holds the reviewMerchantData JSON object: the merchant's MerchantData plus review counts and
 * totals, all filled by Gson. Unlike the neighbouring wrappers, this class is not Parcelable.
 * reviewFeatureDao is the only field that can be replaced after parsing, through its setter.
 */
package com.torrivik.merchant2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantReviewDao {

    @SerializedName("merchantData")
    private MerchantData merchantDataDao;

    /**
     * The elements are typed Object, so Gson builds them as generic JSON values such as maps,
     * lists, strings or numbers; callers must check each element's type.
     */
    @SerializedName("reviewFeature")
    private ArrayList<Object> reviewFeatureDao;

    @SerializedName("reviewCount")
    private int reviewCount;

    @SerializedName("totalReview")
    private int totalReview;

    @SerializedName("sumRate")
    private int sumRate;

    @SerializedName("totalRecommend")
    private int totalRecommend;

    @SerializedName("totalNotRecommend")
    private int totalNotRecommend;




    public MerchantData getMerchantDataDao() {
        return merchantDataDao;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<Object> getReviewFeatureDao() {
        return reviewFeatureDao;
    }

    public int getSumRate() {
        return sumRate;
    }

    public int getTotalNotRecommend() {
        return totalNotRecommend;
    }

    public int getTotalRecommend() {
        return totalRecommend;
    }

    public int getTotalReview() {
        return totalReview;
    }

    public void setReviewFeatureDao(ArrayList<Object> reviewFeatureDao) {
        this.reviewFeatureDao = reviewFeatureDao;
    }
}
