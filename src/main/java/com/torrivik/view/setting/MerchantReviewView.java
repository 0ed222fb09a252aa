/*
 * Builds a merchant review row by passing its own layout and view ids to ProfileReviewRowView.
 * setIvMerchant and setTvMerchant only forward to the parent's loadImage and setName.
 */
package com.torrivik.view.setting;

import android.content.Context;

import com.torrivik.R;

/**
 * Row of the profile's merchant review history: shop logo and name, the review text and how long
 * ago it was written.
 */
public class MerchantReviewView extends ProfileReviewRowView {

    public MerchantReviewView(Context context) {
        super(context, R.layout.item_profile_merchant_review, R.id.iv_merchant_profile_merchant_review,
                R.id.tv_merchant_profile_merchant_review, R.id.tv_content_profile_merchant_review,
                R.id.tv_date_profile_merchant_review);
    }

    public void setIvMerchant(String logoUrl) {
        loadImage(logoUrl);
    }

    /**
     * The name text goes to the parent unchanged.
     */
    public void setTvMerchant(String merchant) {
        setName(merchant);
    }
}
