/*
 * Renders a promotion item. The constructor inflates item_promotion into this view and binds its
 * text and logo views, which callers then fill through setters. loadLogo shows the image slot at
 * first, and a Glide listener swaps in the given name as text when the image fails to load. The
 * valid-until label is built from a string resource, so it follows the app's resources and not
 * fixed text.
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

public class PromotionView extends BaseCustomView {

    private TextView  promotionText;
    private TextView  validDate;
    private TextView  seenCount;
    private ImageView logoImage;
    private TextView  logoText;

    public PromotionView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_promotion, this);
    }

    private void bindViews() {
        promotionText = findViewById(R.id.tv_promotion);
        validDate = findViewById(R.id.tv_valid_date_promotion);
        seenCount = findViewById(R.id.tv_seen_count_promotion);
        logoImage = findViewById(R.id.iv_logo_promotion);
        logoText = findViewById(R.id.tv_logo_promotion);
    }

    public void loadLogo(String logo, final String name) {
        // Restores the image state before each load, so an earlier fallback to text does not carry
        // over to the new request.
        logoImage.setVisibility(VISIBLE);
        logoText.setVisibility(GONE);
        Glide.with(getContext()).load(logo).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model,
                    Target<Drawable> target, boolean isFirstRes) {
                // On failure the name is shown in place of the image; returning false keeps
                // Glide's own failure handling on the target.
                logoText.setVisibility(VISIBLE);
                logoImage.setVisibility(GONE);
                logoText.setText(name);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource, boolean isFirstRes) {
                // The name is set on the text view even though it is hidden here. Returning false
                // lets Glide's target handle the resource, and that is what places the drawable
                // into logoImage.
                logoText.setVisibility(GONE);
                logoImage.setVisibility(VISIBLE);
                logoText.setText(name);
                return false;
            }
        }).into(logoImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only the BundleSavedState made by onSaveInstanceState passes this cast.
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

    public void setTvPromotion(String promotion) {
        promotionText.setText(promotion);
    }

    public void setTvSeenCount(String seeCount) {
        seenCount.setText(seeCount);
    }

    public void setTvValidDate(String date) {
        StringBuilder builder = new StringBuilder();
        // The resource text is followed by one space and then the date unchanged, so a date X
        // gives the promotion_valid_until text, a space, then X.
        builder.append(getContext().getString(R.string.promotion_valid_until)).append(" ").append(date);
        validDate.setText(String.valueOf(builder));

    }
}
