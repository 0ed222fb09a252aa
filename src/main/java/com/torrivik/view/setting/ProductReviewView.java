/*
 * Builds a product review row on the shared review row by handing it this layout and its ids, then
 * adds the headline text, which the shared row does not know about. The image and topic setters
 * forward to the shared row's protected loadImage and setName.
 */
package com.torrivik.view.setting;

import android.content.Context;
import android.widget.TextView;

import com.torrivik.R;

/**
 * Row of the profile's product review history: product image and name, the review's headline and
 * text, and how long ago it was written. The headline starts hidden.
 */
public class ProductReviewView extends ProfileReviewRowView {

    private TextView headContentText;

    public ProductReviewView(Context context) {
        super(context, R.layout.item_profile_product_review, R.id.iv_product_profile_product_review,
                R.id.tv_topic_profile_product_review, R.id.tv_content_profile_product_review,
                R.id.tv_date_profile_product_review);
        // This lookup only works after super has inflated the layout, because before that call the
        // view does not exist yet.
        headContentText = (TextView) findViewById(R.id.tv_head_content_profile_product_review);
    }

    public void setIvProfile(String imageUrl) {
        loadImage(imageUrl);
    }

    public void setTvHeadContent(String headContent) {
        headContentText.setText(headContent);
    }

    public void setTvHeadContentVisibility(int visibility) {
        headContentText.setVisibility(visibility);
    }

    public void setTvTopic(String topic) {
        setName(topic);
    }
}
