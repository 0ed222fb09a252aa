/*
 * Wraps the JSON object under the reviewMerchantData key as a MerchantReviewDao for Gson to fill.
 */
package com.torrivik.merchant2;

import com.google.gson.annotations.SerializedName;

public class MerchantDataResponse {

    @SerializedName("reviewMerchantData")
    private MerchantReviewDao merchantDataReviewDao;

    public MerchantReviewDao getMerchantDataReviewDao() {
        return merchantDataReviewDao;
    }
}
