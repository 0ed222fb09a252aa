/*
 * Renders a coupon item. The constructor inflates item_coupon into this view and binds its text
 * and logo views, and callers then fill them through setters. The logo slot shows either an image
 * or a text fallback: loadLogo starts with the image shown, and a Glide listener switches to the
 * name text if the load fails. The get-code text view is handed out instead of being wrapped in a
 * setter, so callers work on it directly.
 */
package com.torrivik.view.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CouponView extends BaseCustomView {

    private TextView  couponText;
    private TextView  validDate;
    private TextView  seenCount;
    private TextView  getCodeText;
    private ImageView logoImage;
    private TextView  logoText;

    public CouponView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_coupon, this);
    }

    private void bindViews() {
        couponText = findViewById(R.id.tv_coupon);
        validDate = findViewById(R.id.tv_valid_date_coupon);
        seenCount = findViewById(R.id.tv_seen_count_coupon);
        getCodeText = findViewById(R.id.tv_get_code_coupon);
        logoImage = findViewById(R.id.iv_logo_coupon);
        logoText = findViewById(R.id.tv_logo_coupon);
    }

    public void loadLogo(String logo, final String name) {
        // Resets to the image state first, so a view that fell back to text on an earlier call
        // shows the image slot again for the new request.
        logoImage.setVisibility(VISIBLE);
        logoText.setVisibility(GONE);
        Glide.with(getContext()).load(logo).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                    Target<Drawable> target, boolean isFirstRes) {
                // On failure the name replaces the image. Returning false still lets Glide run its
                // own failure handling on the target.
                logoText.setVisibility(VISIBLE);
                logoImage.setVisibility(GONE);
                logoText.setText(name);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource, boolean isFirstRes) {
                // The drawable is set here by hand, and returning false lets Glide's target set it
                // as well; both write the same drawable into logoImage.
                logoText.setVisibility(GONE);
                logoImage.setVisibility(VISIBLE);
                logoImage.setImageDrawable(resource);
                return false;
            }
        }).into(logoImage);
    }

    public TextView getTvGetCode() {
        return getCodeText;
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
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    public void setTvCoupon(String coupon) {
        couponText.setText(coupon);
    }

    public void setTvSeenCount(String seeCount) {
        seenCount.setText(seeCount);
    }

    public void setTvValidDate(String date) {
        StringBuilder builder = new StringBuilder();
        // The prefix is a fixed English literal, not a string resource; a date string X becomes
        // "Valid until X", with X passed through unchanged.
        builder.append("Valid until ").append(date);
        validDate.setText(String.valueOf(builder));
    }

}
