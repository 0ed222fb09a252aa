/*
 * Shows one product from a search result as a card with its image, its name, a formatted price and
 * a save toggle. bindProduct picks the product by position, fills the views and wires the save
 * button to Utils, passing it both the button and the product to toggle. The card's own click
 * listener is set separately through setOnClickListener.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.brand.SearchResult;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class MerchantProductCardView extends BaseCustomView {

    private CardView cardView;
    private ImageView productImage;
    private ImageButton saveButton;
    private TextView nameText;
    private TextView priceText;

    public MerchantProductCardView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_product_merchant_card, this);
    }

    private void bindViews() {
        productImage = findViewById(R.id.iv_product_merchant);
        nameText = findViewById(R.id.tv_product_merchant_name);
        saveButton = findViewById(R.id.ibtn_save_product_merchant);
        priceText = findViewById(R.id.tv_price_product_merchant);
        cardView = findViewById(R.id.product_card_view_merchant);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inner CardView, not to this view itself.
        cardView.setOnClickListener(listener);
    }

    public void bindProduct(SearchResult searchResult, Context context, int position){
        // position must be a valid index into the product list; otherwise get throws
        // IndexOutOfBoundsException.
        ProductDao productDao = searchResult.getProducts().get(position);

        Glide.with(context)
                .load(productDao.getImageUrl())
                .into(productImage);
        nameText.setText(productDao.getName());
        priceText.setText(Utils.getInstance().formatPrice(productDao.getPrice(), this.getContext()));
        // The selected state mirrors the product's saved flag. Both branches set it explicitly,
        // because a reused card may still carry the previous product's state.
        if (productDao.getHasWant()) {
            saveButton.setSelected(true);
        } else {
            saveButton.setSelected(false);
        }

        // Each bind installs a new listener in place of the earlier one, so the button always acts
        // on the product bound last.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().toggleProductSaveButton(saveButton, productDao);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState produced by onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        BundleSavedState bundleSavedState = new BundleSavedState(parcelable);
        return bundleSavedState;
    }
}
