/*
 * Shows a brand's name and logo. The constructor inflates item_brand_review into this view and
 * binds the two child views, which callers then fill through the two setters.
 */
package com.torrivik.view.item;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class BrandReviewView extends BaseCustomView {

    ImageView brandLogo;
    TextView  brandName;

    public BrandReviewView(Context context) {
        super(context);
        this.inflateLayout();
        this.bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_brand_review, this);
    }

    private void bindViews() {
        brandName = findViewById(R.id.tv_brand_review);
        brandLogo = findViewById(R.id.iv_brand_review);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the BundleSavedState produced by onSaveInstanceState below.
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

    public void setIvBrandLogo(String logoUrl) {
        // Glide loads the URL with no placeholder or error drawable set, into the logo view.
        Glide.with(getContext()).load(logoUrl).into(brandLogo);
    }

    public void setTvBrand(String brand) {
        brandName.setText(brand);
    }

}
