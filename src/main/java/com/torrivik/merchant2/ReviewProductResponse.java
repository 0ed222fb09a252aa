/*
 * Gson holder for the reviewProductData key; unlike the summary it wraps, it is not Parcelable.
 */
package com.torrivik.merchant2;

import com.google.gson.annotations.SerializedName;

public class ReviewProductResponse {

    @SerializedName("reviewProductData")
    ReviewSummary reviewProductData;

    public com.torrivik.merchant2.ReviewSummary getReviewProductData() {
        return reviewProductData;
    }

}
