/*
 * Fills a product row with an image, a name, a formatted price and a shop logo, and it shows the
 * store name as text when the logo cannot be loaded. Callers pass the Context used for each Glide
 * request, while price formatting uses this view's own context. Only the logo load has a listener;
 * the product image has none.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class ProductDataListItemView extends BaseCustomView {
    ImageView ivProductImage;
    ImageView ivLogoShop;
    TextView tvProductName;
    TextView tvPrice;
    TextView tvTextShop;

    public ProductDataListItemView(final Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // The layout is attached as children of this view, so the ID lookups in bindViews can find
        // them.
        inflate(getContext(), R.layout.fragment_product_data_list_item_drawer, this);
    }

    private void bindViews() {
        this.ivProductImage = (ImageView) findViewById(R.id.ivProductImage);
        this.ivLogoShop = (ImageView) findViewById(R.id.ivLogoShop);
        this.tvProductName = (TextView) findViewById(R.id.tvProductName);
        this.tvPrice = (TextView) findViewById(R.id.tvPrice);
        this.tvTextShop = (TextView) findViewById(R.id.tvTextShop);
    }

    // Shows the store name as text when the logo cannot be loaded
    public void loadShopLogo(String productLogo, String store, Context context){
        // The load is asynchronous; the listener decides which of the logo and the text is visible
        // once the result is known.
        Glide.with(context)
                .load(productLogo)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the logo is hidden and the store name shown in its place, for
                        // example a broken logo URL for a store shows that store's name.
                        ivLogoShop.setVisibility(GONE);
                        tvTextShop.setVisibility(VISIBLE);
                        tvTextShop.setText(store);
                        // Returning false leaves the target's own failure handling to Glide.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Both views are reset on success so a view that earlier showed the text
                        // fallback switches back to the logo.
                        ivLogoShop.setVisibility(VISIBLE);
                        tvTextShop.setVisibility(GONE);
                        // Returning false lets Glide put the drawable into the logo view itself.
                        return false;
                    }
                })
                .into(ivLogoShop);
    }

    public void loadProductImage(String productImage, Context context){
        // No listener, so a failed product image gets only Glide's default error handling.
        Glide.with(context)
                .load(productImage)
                .into(ivProductImage);
    }

    public void setTvPrice(double price) {
        // The text format of the price comes from the Utils singleton, called with this view's
        // context.
        this.tvPrice.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    public void setTvProductName(String name) {
        this.tvProductName.setText(name);
    }

}
