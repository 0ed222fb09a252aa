/*
 * Shows a trending brand tile: a logo image that falls back to the brand name as text when the
 * logo cannot be loaded. Each loadTrendingImage call first resets the tile to image mode. Glide's
 * failure callback then swaps it to text mode, and a successful load leaves image mode in place.
 * Saved state only wraps the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class BrandTrendingView extends BaseCustomView {
    private ImageView trendingImage;
    private TextView trendingText;

    public BrandTrendingView(Context context) {
        super(context);
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.item_brand_trending,this);
    }

    private void bindViews() {
        trendingImage = (ImageView)findViewById(R.id.iv_brand_trending_search);
        trendingText =  (TextView) findViewById(R.id.tv_brand_trending_search);
    }

    public void loadTrendingImage(String logo, final String trendingName, final Context context) {
        // Resetting visibility first matters when the view is reused, since an earlier failure may
        // have left the text showing and the image hidden.
        trendingImage.setVisibility(View.VISIBLE);
        trendingText.setVisibility(View.GONE);
        // A null or unreachable logo ends in onLoadFailed, which switches the tile to the name
        // text.
        Glide.with(context).load(logo).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                trendingImage.setVisibility(View.GONE);
                trendingText.setVisibility(View.VISIBLE);
                trendingText.setText(trendingName);
                // Returning false lets Glide go on with its usual failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the loaded drawable into trendingImage itself.
                return false;
            }
        }).into(trendingImage);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast assumes the state came from this class's onSaveInstanceState.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState ss = new BundleSavedState(superState);

        return ss;
    }

}
