/*
 * Builds a brand review row by handing its own layout and view ids to ProfileReviewRowView. The
 * two brand setters only forward to the parent's loadImage and setName.
 */
package com.torrivik.view.setting;

import android.content.Context;

import com.torrivik.R;

/**
 * Row of the profile's brand review history: brand logo and name, the review text and how long
 * ago it was written.
 */
public class BrandReviewView extends ProfileReviewRowView {

    public BrandReviewView(Context context) {
        super(context, R.layout.item_profile_brand_review, R.id.iv_brand_profile_brand_review,
                R.id.tv_brand_name_profile_brand_review, R.id.tv_content_profile_brand_review,
                R.id.tv_date_profile_brand_review);
    }

    /**
     * logoUrl goes to the shared image loader unchanged.
     */
    public void setIvBrand(String logoUrl) {
        loadImage(logoUrl);
    }

    public void setTvBrandName(String brandName) {
        setName(brandName);
    }
}
