/*
 * Shows one shop row in a price comparison: a shop image, a fallback name label, a "lowest" label
 * and a price. The caller fills the row through loadImage, setShowHideLowest and showPrice.
 * loadImage fetches the image with Glide and switches between the image and the name label
 * depending on whether the load succeeds. Clicks go to the inner row layout, and the saved state
 * wraps only the superclass state.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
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
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CompareShopItem extends BaseCustomView {


    private LinearLayout itemLayout;
    private ImageView shopImage;
    private TextView imageNameText;
    private TextView lowestPriceText;
    private TextView priceText;


    /**
     * Inflation must run before binding so that findViewById can find the children.
     */
    public CompareShopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_compare_shop, this);
    }

    private void bindViews() {
        shopImage = (ImageView) findViewById(R.id.iv_image_shop_compare_shop);
        imageNameText = (TextView) findViewById(R.id.tv_image_shop_compare_shop);
        lowestPriceText = (TextView) findViewById(R.id.tv_lowest_price_compare_shop);
        priceText = (TextView) findViewById(R.id.tv_price_compare_shop);
        ImageView greaterImage = (ImageView) findViewById(R.id.iv_greater_compare_shop);
        itemLayout = (LinearLayout) findViewById(R.id.linear_compare_shop_item);

    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState built by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        BundleSavedState customViewSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());

        customViewSavedState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
       // The listener receives the inner layout as its View, and unlike the other buttons the
       // layout keeps its own id.
       itemLayout.setOnClickListener(listener);
    }

    /**
     * Only one of the image and the name label is visible once the load finishes. The term is
     * shown as text when the image cannot be loaded, so the shop is still named.
     */
    public void loadImage(String url, final String term) {
        // Skips loading when no context is available.
        if (getContext() != null) {
            Glide.with(getContext())
                    .load(url)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            imageNameText.setVisibility(View.VISIBLE);
                            shopImage.setVisibility(View.GONE);

                            imageNameText.setText(term);
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource
                                                               dataSource, boolean isFirstResource) {
                            shopImage.setVisibility(View.VISIBLE);
                            imageNameText.setVisibility(View.GONE);
                            // Returning false lets Glide still put the loaded drawable into
                            // shopImage.
                            return false;
                        }
                    })
                    .into(shopImage);
        }
    }

    /**
     * true shows the "lowest" label and false removes it from the layout with GONE.
     */
    public void setShowHideLowest(boolean b) {
        if (b) {
            lowestPriceText.setVisibility(VISIBLE);
        } else {
            lowestPriceText.setVisibility(GONE);
        }
    }
    public void showPrice(double price, Context context) {
        // The price is formatted by Utils with the given context, not the view's own context.
        priceText.setText(Utils.getInstance().formatPrice(price, context));
    }
}
