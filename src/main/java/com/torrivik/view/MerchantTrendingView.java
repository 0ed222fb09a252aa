/*
 * Shows a trending merchant as a logo image and falls back to the merchant's name as text when the
 * image fails to load. Each load first resets the view to image mode, so a name left over from an
 * earlier failure does not remain once a new URL is bound. The start, success and failure of each
 * load are logged at debug level along with the name.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class MerchantTrendingView extends BaseCustomView{

    private ImageView image;
    private TextView nameText;

    public MerchantTrendingView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_merchant_trending, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        image = this.findViewById(R.id.iv_merchant_trending_search);
        nameText= this.findViewById(R.id.tv_merchant_trending_search);
        LinearLayout linearLayout = this.findViewById(R.id.linear_merchant_trending_item);
    }

    public void loadImageWithFallback(final String url,final String name, Context context) {
        AppLog.debug("Name","Name:"+name+" URL:"+url);
        // Resets to image mode before every request. onResourceReady does not change visibility,
        // so without this reset a view that once fell back to text would keep the logo hidden even
        // after a later successful load.
        image.setVisibility(View.VISIBLE);
        nameText.setVisibility(GONE);
        // The context is passed to Glide.with without a null check, so callers must supply a
        // non-null one.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        AppLog.debug("LoadSuccess",""+name);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the image is hidden and name is shown in its place. Returning
                        // false leaves Glide's own failure handling for the target in effect.
                        image.setVisibility(View.GONE);
                        nameText.setVisibility(VISIBLE);
                        nameText.setText(name);
                        AppLog.debug("LoadFail",""+name);
                        return false;
                    }
                })
                .into(image);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Accepts only the BundleSavedState produced by onSaveInstanceState; any other Parcelable
        // throws a ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }
}
