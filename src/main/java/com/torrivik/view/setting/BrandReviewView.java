package com.torrivik.view.setting;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Row of the profile's brand review history: brand logo and name, the review text and how long
 * ago it was written.
 */
public class BrandReviewView extends BaseCustomView {

    private ImageView brandImage;
    private TextView brandNameText;
    private TextView contentText;
    private TextView recentlyDateText;

    public BrandReviewView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_profile_brand_review, this);
    }

    private void bindViews() {
        brandImage = (ImageView) findViewById(R.id.iv_brand_profile_brand_review);
        brandNameText = (TextView) findViewById(R.id.tv_brand_name_profile_brand_review);
        contentText = (TextView) findViewById(R.id.tv_content_profile_brand_review);
        recentlyDateText = (TextView) findViewById(R.id.tv_date_profile_brand_review);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setIvBrand(String logoUrl) {
        Glide.with(getContext()).load(logoUrl).into(brandImage);
    }

    public void setTvBrandName(String brandName) {
        brandNameText.setText(brandName);
    }

    public void setTvContent(String content) {
        contentText.setText(content);
    }

    /**
     * date is "yyyy-MM-dd HH:mm:ss" text, shown as time ago.
     */
    public void setTvRecentlyDate(String date) {
        recentlyDateText.setText(Utils.getInstance().timeAgoPz(date, getContext()));
    }
}
