/*
 * Wraps a single ImageView from view_image_sliding_promotion, so a pager page can load a promotion
 * image with Glide and hand out the image or a click listener for it. Saved state carries only the
 * superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * <p>
 * {@link SlidingPromotionImageView} implements {@link View} for
 * {@link ImageView}.
 * </p>
 */

public class SlidingPromotionImageView extends BaseCustomView {

    private ImageView imageView;

    public SlidingPromotionImageView(Context context) {
        super(context);

        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_image_sliding_promotion, this);
    }

    private void bindViews() {
        imageView = findViewById(R.id.iv_sliding_promotion);
    }

    public void loadImage(String imageUrl, Context context) {
        Glide.with(context)
                .load(imageUrl)
                .into(imageView);
    }

    public ImageView getIvSlidingPromotion() {
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures exactly as the superclass does and adds no size rule.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException unless the state is a BundleSavedState.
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

    public void setImageOnClickListener(OnClickListener onClickListener) {
        // The listener goes on the inner image rather than this wrapper, so it fires for taps on
        // the image.
        imageView.setOnClickListener(onClickListener);
    }
}
