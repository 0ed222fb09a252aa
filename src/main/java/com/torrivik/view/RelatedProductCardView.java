/*
 * Renders one product from a ProductSearchResult as a card showing its image, its name, a price
 * formatted by Utils and a save toggle. After construction, bindProduct selects the product at the
 * given position and fills every view. Utils handles the toggle, given the button and the product,
 * and card clicks are passed to the inner CardView.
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
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductSearchResult;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class RelatedProductCardView extends BaseCustomView {

    private CardView cardView;
    private ImageView productImage;
    private ImageButton saveButton;
    private TextView nameText;
    private TextView priceText;

    public RelatedProductCardView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_product_related_card, this);
    }

    private void bindViews() {
        productImage = findViewById(R.id.iv_product_related);
        nameText = findViewById(R.id.tv_product_related_name);
        saveButton = findViewById(R.id.ibtn_save_product_related);
        priceText = findViewById(R.id.tv_price_product_related);
        cardView = findViewById(R.id.product_card_view_related);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    public void bindProduct(ProductSearchResult productSearchResult, Context context, int position){
        // Throws IndexOutOfBoundsException when position falls outside the product list.
        ProductDao productDao = productSearchResult.getProducts().get(position);

        // The context passed in decides which lifecycle Glide ties this image load to.
        Glide.with(context)
                .load(productDao.getImageUrl())
                .into(productImage);
        nameText.setText(productDao.getName());
        priceText.setText(Utils.getInstance().formatPrice(productDao.getPrice(), this.getContext()));
        // Both states are set, so a recycled card never keeps a selection left over from an
        // earlier product.
        if (productDao.getHasWant()) {
            saveButton.setSelected(true);
        } else {
            saveButton.setSelected(false);
        }

        // Each bind installs a fresh listener that captures this product, replacing the previous
        // one.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().toggleProductSaveButton(saveButton, productDao);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the state to be the BundleSavedState built by onSaveInstanceState.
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
