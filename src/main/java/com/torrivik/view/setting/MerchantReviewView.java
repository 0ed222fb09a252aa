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
 * Row of the profile's merchant review history: shop logo and name, the review text and how long
 * ago it was written.
 */
public class MerchantReviewView extends BaseCustomView {

    private ImageView merchantImage;
    private TextView merchantText;
    private TextView contentText;
    private TextView recentlyDateText;

    public MerchantReviewView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_profile_merchant_review, this);
    }

    private void bindViews() {
        merchantImage = (ImageView) findViewById(R.id.iv_merchant_profile_merchant_review);
        merchantText = (TextView) findViewById(R.id.tv_merchant_profile_merchant_review);
        contentText = (TextView) findViewById(R.id.tv_content_profile_merchant_review);
        recentlyDateText = (TextView) findViewById(R.id.tv_date_profile_merchant_review);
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

    public void setIvMerchant(String logoUrl) {
        Glide.with(getContext()).load(logoUrl).into(merchantImage);
    }

    public void setTvMerchant(String merchant) {
        merchantText.setText(merchant);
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
