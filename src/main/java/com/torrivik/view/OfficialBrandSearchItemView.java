/*
 * Shows one row of brand search results, with a brand image and a brand name. The constructor
 * inflates the layout and caches both views. Callers then load the image, set the name as plain or
 * styled text, and can move the image by resetting its layout parameters. Saved state holds only
 * the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class OfficialBrandSearchItemView extends BaseCustomView {
    private ImageView brandImage;
    private TextView brandName;

    public OfficialBrandSearchItemView(Context context) {
        super(context);
        inflateContent();
        bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_official_brand_search_item, this);
    }

    private void bindViews() {
        brandImage = (ImageView) findViewById(R.id.iv_official_brand_search);
        brandName = (TextView) findViewById(R.id.tv_official_brand_search);
    }

    public void loadBrandImage(String imageUrl, Context context) {
        // The context goes straight to Glide.with, and the load runs asynchronously into
        // brandImage.
        Glide.with(context)
                .load(imageUrl)
                .into(brandImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any Parcelable other than a BundleSavedState throws ClassCastException here.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState bundleSavedState = new BundleSavedState(superState);
        return bundleSavedState;
    }

    public void setBrandName(String brandName) {
        this.brandName.setText(brandName);
    }

    public void setImageBrandMarginLeft(int margin) {
        // New parameters replace whatever the layout gave the image: the width wraps its content
        // and the height is fixed at 24 dp converted to pixels.
        LinearLayout.LayoutParams imvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Utils.getInstance().dpToPx(24.0F));
        // Only the left margin is set, from the dp value; for example, 8 becomes dpToPx(8) on the
        // left and 0 on the top, right and bottom.
        imvParam.setMargins(Utils.getInstance().dpToPx(margin), 0, 0, 0);
        brandImage.setLayoutParams(imvParam);
    }

    public void setText(SpannableStringBuilder ssb) {
        // This writes the same TextView as setBrandName, so whichever is called last decides the
        // text. It accepts styled spans.
        brandName.setText(ssb);
    }

    public void setTextViewMarginLeft(int displayHeight){
    }
}
