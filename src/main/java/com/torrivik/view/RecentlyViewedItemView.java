/*
 * Card for one recently viewed product: image, name, formatted price and merchant name. The owning
 * list fills each field through the setters after construction, and click listeners are routed to
 * the inner card view.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RecentlyViewedItemView extends BaseCustomView {

    private ImageView productImage;
    private TextView productName;
    private TextView price;
    private TextView merchantName;
    private CardView cardView;

    public RecentlyViewedItemView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(),R.layout.item_recently_view_search_result,this);
    }

    private void bindViews() {
        productImage = findViewById(R.id.iv_product_recently_product_search_result);
        productName = findViewById(R.id.tv_product_name_recently_product_search_result);
        price = findViewById(R.id.tv_price_recently_product_search_result);
        merchantName = findViewById(R.id.tv_merchant_name_recently_product_search_result);
        cardView = findViewById(R.id.card_view_recently_in_search_result);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState that onSaveInstanceState returns; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());
        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);

    }

    public void setImageProduct(String imageUrl) {
        // Uses the view's own context rather than a passed one and skips the load when it is null;
        // the URL is loaded as given.
        if(getContext() != null){
            Glide.with(getContext()).load(imageUrl).into(productImage);
        }
    }

    public void setMerchantName(String merchantName) {
        this.merchantName.setText(merchantName);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        cardView.setOnClickListener(onClickListener);
    }

    public void setPrice(double price) {
        // The price is formatted by Utils with this view's context before display.
        this.price.setText(Utils.getInstance().formatPrice(price,getContext()));
    }

    public void setProductName(String productName) {
        this.productName.setText(productName);
    }
}
