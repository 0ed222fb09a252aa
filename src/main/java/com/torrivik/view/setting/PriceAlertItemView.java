/*
 * Builds a price alert row from item_profile_price_alert, finds its eight child views once, then
 * gives a setter for each. The caller chooses which price state to show by setting the visibility
 * of the update image, the update price and the not-changed text; this view never switches between
 * them itself. Prices are formatted and dates reformatted through the Utils singleton.
 */
package com.torrivik.view.setting;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Row of the profile's price alerts: product image and name, the date the alert was set, the
 * price, and either the new price with an up or down icon or a "price did not change" note, plus
 * an option button for the row's menu.
 */
public class PriceAlertItemView extends BaseCustomView {

    private ImageView productImage;
    private TextView productNameText;
    private TextView dateText;
    private TextView priceText;
    private ImageView updatePriceImage;
    private TextView updatePriceText;
    private TextView priceNotChangeText;
    private ImageButton optionButton;

    public PriceAlertItemView(Context context) {
        super(context);
        inflateLayout();
        // bindViews must follow inflation, because the ids only exist once the layout is inside
        // this view.
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_profile_price_alert, this);
    }

    private void bindViews() {
        productImage = (ImageView) findViewById(R.id.iv_product_profile_price_alert);
        productNameText = (TextView) findViewById(R.id.tv_product_name_profile_price_alert);
        dateText = (TextView) findViewById(R.id.tv_date_profile_price_alert);
        priceText = (TextView) findViewById(R.id.tv_price_profile_price_alert);
        updatePriceImage = (ImageView) findViewById(R.id.iv_update_price_profile_price_alert);
        updatePriceText = (TextView) findViewById(R.id.tv_update_price_profile_price_alert);
        priceNotChangeText = (TextView) findViewById(R.id.tv_price_not_change_profile_price_alert);
        optionButton = (ImageButton) findViewById(R.id.ibtn_option_profile_price_alert);
    }

    /**
     * The button is handed out rather than wired here, so the caller attaches its own click
     * handling for the row menu.
     */
    public ImageButton getIBtnOption() {
        return optionButton;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the parent from the super state wrapped by onSaveInstanceState.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setIvProduct(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(productImage);
    }

    /**
     * drawableId is a drawable resource id, such as the up or down icon.
     */
    public void setIvUpdateProductPrice(int drawableId) {
        updatePriceImage.setImageResource(drawableId);
    }

    /**
     * Pass VISIBLE or GONE from View. GONE lets the row close the space the icon would take.
     */
    public void setIvUpdateProductPriceVisibility(int visibility) {
        updatePriceImage.setVisibility(visibility);
    }

    /**
     * date is "yyyy-MM-dd HH:mm:ss" text, shown as day, short month and year.
     */
    public void setTvDate(String date) {
        dateText.setText(Utils.getInstance().reformatDate(date, "dd MMM yyyy"));
    }

    public void setTvPrice(double price) {
        // Both price setters use the same formatPrice call, so the old and new prices always read
        // in the same format.
        priceText.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    public void setTvProductName(String productName) {
        productNameText.setText(productName);
    }

    public void setTvProductPriceNotChange(String text) {
        priceNotChangeText.setText(text);
    }

    /**
     * Takes a View visibility constant, like the other visibility setters here.
     */
    public void setTvProductPriceNotChangeVisibility(int visibility) {
        priceNotChangeText.setVisibility(visibility);
    }

    public void setTvUpdateProductPrice(double price) {
        updatePriceText.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    /**
     * colorId is a colour resource id, not a colour value; ContextCompat.getColor resolves it
     * through this view's context.
     */
    public void setTvUpdateProductPriceColor(int colorId) {
        updatePriceText.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setTvUpdateProductPriceVisibility(int visibility) {
        updatePriceText.setVisibility(visibility);
    }
}
