/*
 * Renders a product comparison entry: product image, brand logo with a text fallback, product
 * name, star rating, review count, a price range and a see-more button. Three shop rows and two
 * extra line views are exposed through getters, so callers fill or hide each slot themselves.
 * Images load with Glide against the view's own context. Every setter writes straight into the
 * cached child views.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class CompareItemView extends BaseCustomView {

    private TextView productNameText;
    private TextView brandText;

    private TextView reviewCountText;
    private TextView priceText;

    private ImageView brandImage;
    private ImageView productImage;

    private Button seeMoreButton;

    private StarRatingView starRating;

    /**
     * Three shop slots taken from the layout. Each is returned by its own getter, and nothing in
     * this view fills them.
     */
    private CompareShopItem compareShop1;
    private CompareShopItem compareShop2;
    private CompareShopItem compareShop3;

    private View line1;
    private View line2;

    public CompareItemView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    /** Inflates the view from Layout XML. */
    private void inflateLayout() {
        FrameLayout.inflate(
                getContext(), R.layout.item_community_compare, this);
    }

    /** Finds the view by their ID. */
    private void bindViews() {
        productImage = this.findViewById(R.id.iv_product_compare_item);
        brandImage = this.findViewById(R.id.iv_brand_compare_item);
        brandText = this.findViewById(R.id.tv_brand_compare_item);
        productNameText = this.findViewById(R.id.tv_product_name_compare_item);
        starRating = this.findViewById(R.id.star_rate_compare_item);
        reviewCountText = this.findViewById(R.id.tv_review_count_compare_item);
        priceText = this.findViewById(R.id.tv_price_min_max_compare_item);
        seeMoreButton = this.findViewById(R.id.btn_seemore_compare_item);

        compareShop1 = this.findViewById(R.id.compare_shop_1);
        compareShop2 = this.findViewById(R.id.compare_shop_2);
        compareShop3 = this.findViewById(R.id.compare_shop_3);

        line1 = this.findViewById(R.id.line1_compare_shop);
        line2 = this.findViewById(R.id.line2_compare_shop);

    }

    public void loadImageWithFallback(String url,final String name) {
        if (getContext() != null) {

            // Loads the brand logo into brandImage. On success the brand text is hidden and the
            // logo shown. On failure the logo is hidden and name is shown as text instead. Both
            // callbacks return false, so Glide still handles the target in its usual way after the
            // visibility switch. When the context is null nothing is requested.
            Glide.with(getContext())
                    .load(url)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,DataSource dataSource, boolean isFirstResource) {
                            brandText.setVisibility(View.GONE);
                            brandImage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            brandText.setVisibility(View.VISIBLE);
                            brandImage.setVisibility(View.GONE);
                            brandText.setText(name);
                            return false;
                        }
                    })
                    .into(brandImage);
        }
    }

    public void setPriceRange(double priceMin, double priceMax, Context context) {
        // Both bounds go through Utils.formatPrice with the given context and are joined by " - ".
        // They are printed in the order given, so equal values still appear twice, as in "X - X".
        priceText.setText(String.valueOf(Utils.getInstance().formatPrice(priceMin,context)+
                " - "+Utils.getInstance().formatPrice(priceMax,context)));
    }

    public CompareShopItem getCompareShopItem1() {
        return compareShop1;
    }

    public CompareShopItem getCompareShopItem2() {
        return compareShop2;
    }

    public CompareShopItem getCompareShopItem3() {
        return compareShop3;
    }

    public View getLine1() {
        return line1;
    }

    public View getLine2() {
        return line2;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast only accepts the BundleSavedState created in onSaveInstanceState below.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state so it can be unwrapped again on restore.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }


    public void setBtnSeeMoreClickListener(OnClickListener btnSeeMoreClickListener) {
        seeMoreButton.setOnClickListener(btnSeeMoreClickListener);
    }

    public void setImage(String url) {
        if (getContext() != null) {

            // Loads the product photo with no fallback. The load is skipped when the context is
            // null.
            Glide.with(getContext())
                    .load(url)
                    .into(productImage);
        }
    }

    public void setProductName(String productName) {
        productNameText.setText(productName);
    }

    public void setReviewCount(int reviewCount) {
        // Appends a space and a fixed suffix to the count, so 12 becomes "12" followed by a space
        // and the suffix.
        reviewCountText.setText(String.valueOf(reviewCount+" รีวิว"));
    }

    public void setStar(int star) {
        // The value is forwarded unchanged to StarRatingView, which decides how it is drawn.
        starRating.setStar(star);
    }

    public void setTextBtnSeeMore(String text){
        seeMoreButton.setText(text);
    }
}
