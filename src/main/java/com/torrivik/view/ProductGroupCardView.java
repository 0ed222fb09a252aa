/*
 * Binds one product from a search result into a card: image, name, price, the save button's
 * selected state, and either an action button or a status image button showing the store logo.
 * Status 1 shows the action button; any other status shows the logo, and if the logo fails to load
 * the card falls back to the action button labelled with the store name. The card, action button
 * and status image share one click listener, and the save button has its own.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.model.item.ProductDao;
import com.torrivik.brand.SearchResult;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProductGroupCardView extends BaseCustomView {
    private ImageButton btnSave, btnStatusImage;
    private ImageView ivProductImage;
    private Button btnAction;
    private TextView tvName;
    private TextView tvPrice;
    private CardView cardProductGroup;
    protected ProductGroupCardView(){
        super(null);
    }

    /**
     * position indexes searchResult.getProducts(), so it must be a valid index into that list.
     */
    public void bindProduct(SearchResult searchResult, Context context, int position) {
        final ProductDao product = searchResult.getProducts().get(position);
        // Product images are loaded with the caller's context, while the price below is formatted
        // with this view's context.
        Glide.with(context)
                .load(product.getImageUrl())
                .into(ivProductImage);
        tvName.setText(product.getName());
        tvPrice.setText(Utils.getInstance().formatPrice(product.getPrice(), getContext()));
        // Example: status 1 shows the action button and hides the logo; status 0 or 2 hides the
        // action button, shows the status image and starts the logo load.
        if (product.getStatus() == 1) {
            btnAction.setVisibility(VISIBLE);
            btnStatusImage.setVisibility(GONE);
        } else {
            btnAction.setVisibility(GONE);
            btnStatusImage.setVisibility(VISIBLE);
            // Falls back to the store name button when the logo cannot be loaded
            Glide.with(context)
                    .load(product.getLogoUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The fallback reverses the branch above: the logo button is hidden
                            // and the action button appears labelled with the store name.
                            btnStatusImage.setVisibility(GONE);
                            btnAction.setVisibility(VISIBLE);
                            btnAction.setText(product.getStore());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the logo into the ImageButton.
                            return false;
                        }
                    }).into(btnStatusImage);
        }

        // Both cases are set explicitly, so a card bound again keeps no earlier product's save
        // state.
        if (product.getHasWant()) {
            btnSave.setSelected(true);
        } else {
            btnSave.setSelected(false);
        }

    }

    public ImageButton getiBtnSave() {
        return btnSave;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        return new BundleSavedState(superState);
    }

    public void setBtnSaveOnClick(View.OnClickListener listener) {
        // The save button has its own listener, separate from the shared card listener.
        btnSave.setOnClickListener(listener);
    }

    public void setProductGroupCardOnClickListener(View.OnClickListener listener) {
        // One listener on three views, so tapping the card, the action button or the logo behaves
        // the same.
        cardProductGroup.setOnClickListener(listener);
        btnAction.setOnClickListener(listener);
        btnStatusImage.setOnClickListener(listener);
    }
}
