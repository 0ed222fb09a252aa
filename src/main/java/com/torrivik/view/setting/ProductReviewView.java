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
 * Row of the profile's product review history: product image and name, the review's headline and
 * text, and how long ago it was written. The headline starts hidden.
 */
public class ProductReviewView extends BaseCustomView {

    private ImageView profileImage;
    private TextView topicText;
    private TextView headContentText;
    private TextView contentText;
    private TextView recentlyDateText;

    public ProductReviewView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_profile_product_review, this);
    }

    private void bindViews() {
        profileImage = (ImageView) findViewById(R.id.iv_product_profile_product_review);
        topicText = (TextView) findViewById(R.id.tv_topic_profile_product_review);
        headContentText = (TextView) findViewById(R.id.tv_head_content_profile_product_review);
        contentText = (TextView) findViewById(R.id.tv_content_profile_product_review);
        recentlyDateText = (TextView) findViewById(R.id.tv_date_profile_product_review);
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

    public void setIvProfile(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(profileImage);
    }

    public void setTvContent(String content) {
        contentText.setText(content);
    }

    public void setTvHeadContent(String headContent) {
        headContentText.setText(headContent);
    }

    public void setTvHeadContentVisibility(int visibility) {
        headContentText.setVisibility(visibility);
    }

    /**
     * date is "yyyy-MM-dd HH:mm:ss" text, shown as time ago.
     */
    public void setTvRecentlyDate(String date) {
        recentlyDateText.setText(Utils.getInstance().timeAgoPz(date, getContext()));
    }

    public void setTvTopic(String topic) {
        topicText.setText(topic);
    }
}
