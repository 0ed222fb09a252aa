/*
 * Shows one saved product. The constructor inflates the row's layout and then binds its four
 * views. The setters fill in the image, name and price, and the option button is handed out so the
 * owner can attach the menu. Saved state is wrapped the same empty-bundle way as in the review
 * rows.
 */
package com.torrivik.view.setting;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

/**
 * Row of the profile's saved products: image, name, price and an option button for the row's
 * menu.
 */
public class SaveItemView extends BaseCustomView {

    private ImageView productImage;
    private TextView productNameText;
    private TextView priceText;
    private ImageButton optionButton;

    public SaveItemView(Context context) {
        super(context);
        // This must run before bindViews, which looks the views up in the inflated layout; in the
        // reverse order every field would be null.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_profile_save, this);
    }

    private void bindViews() {
        productImage = (ImageView) findViewById(R.id.iv_product_profile_save);
        productNameText = (TextView) findViewById(R.id.tv_product_name_profile_save);
        priceText = (TextView) findViewById(R.id.tv_price_profile_save);
        optionButton = (ImageButton) findViewById(R.id.ibtn_option_profile_save);
    }

    /**
     * The button is exposed instead of handling its own click, so the click listener and the menu
     * it opens belong to the caller.
     */
    public ImageButton getiBtnOption() {
        return optionButton;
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
        return new BundleSavedState(superState);
    }

    public void setIvProduct(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).into(productImage);
    }

    public void setTvPrice(double price) {
        // The raw double goes through Utils.formatPrice with the view's context before it is
        // displayed.
        priceText.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    public void setTvProductName(String productName) {
        productNameText.setText(productName);
    }
}
