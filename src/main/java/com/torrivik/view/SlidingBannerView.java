/*
 * Shows one banner page: it inflates a layout, binds its ImageView, and loads an image URL into it
 * with Glide. Saved state wraps only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class SlidingBannerView extends BaseCustomView {
    private ImageView bannerImage;

    public SlidingBannerView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout (){
        FrameLayout.inflate(getContext(), R.layout.view_image_sliding_banner, this);
    }

    private void bindViews (){
        bannerImage = (ImageView)findViewById(R.id.iv_sliding_banner);
    }

    public void loadBannerImage (String url, Context context){
        // Glide.with(context) ties the request to the context passed in, which need not be the one
        // this view was built with.
        Glide.with(context).load(url).into(bannerImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // No banner data is saved, so after a restore the caller has to load the image again.
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }
}
