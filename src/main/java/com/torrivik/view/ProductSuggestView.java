/*
 * Fills a product suggestion card with a product image, name, current price, a struck-through
 * previous price, and a merchant logo that falls back to the merchant name as text. Images load
 * through Glide with the Context the caller passes. Prices are formatted by Utils.formatPrice
 * using this view's own context. The caller supplies click handling for the card and the save
 * button, and getIbSave exposes the save button directly.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProductSuggestView extends BaseCustomView {
  private ImageView ivProduct;
  private TextView tvName;
  private TextView tvPrice, tvPreviousPrice;
  private ImageView ivMerchant;
  private ImageButton btnSave;
  private CardView cardProductSuggest;

  public ProductSuggestView(Context context) {
    super(context);
    inflateLayout();
    bindViews();
  }

  /**
   * Text shown in place of ivMerchant when the merchant logo fails to load.
   */
  private TextView tvMerchant;

  private void inflateLayout() {
    FrameLayout.inflate(getContext(), R.layout.item_community_product_suggest, this);
  }

  private void bindViews() {
    ivProduct = (ImageView) findViewById(R.id.iv_product_community_product_suggest);
    tvName = (TextView) findViewById(R.id.tv_product_name_community_product_suggest);
    tvPrice = (TextView) findViewById(R.id.tv_price_community_product_suggest);
    tvPreviousPrice = (TextView) findViewById(R.id.tv_previous_price_community_product_suggest);
    ivMerchant = (ImageView) findViewById(R.id.iv_merchant_community_product_suggest);
    btnSave = (ImageButton) findViewById(R.id.ib_save_community_product_suggest);
    cardProductSuggest = (CardView) findViewById(R.id.card_communty_product_suggest);
    tvMerchant = (TextView) findViewById(R.id.tv_merchant_community_product_suggest);
  }

  // Shows the merchant logo, falling back to the merchant name when the logo fails to load.
  public void loadMerchantImage(String merchantImage, String merchantName, Context context) {
    // Visibility is reset before each load, so a view reused after a failed load shows the logo
    // slot again. With a null context nothing loads and the empty logo slot stays visible.
    ivMerchant.setVisibility(VISIBLE);
    tvMerchant.setVisibility(GONE);

    if (context != null) {
      Glide.with(context)
          .load(merchantImage)
          .listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
              // Switches to the text fallback; returning false still lets Glide apply its own
              // error handling to the target.
              tvMerchant.setVisibility(VISIBLE);
              ivMerchant.setVisibility(GONE);

              tvMerchant.setText(merchantName);
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
              // Returning false lets Glide also deliver the drawable to ivMerchant, as well as the
              // explicit setImageDrawable below.
              tvMerchant.setVisibility(GONE);
              ivMerchant.setVisibility(VISIBLE);

              ivMerchant.setImageDrawable(resource);
              return false;
            }
          }).into(ivMerchant);
    }
  }

  /**
   * A null context skips the load and leaves whatever image was already shown.
   */
  public void loadProductImage(String productImage, Context context) {
    if (context != null) {
      Glide.with(context)
          .load(productImage)
          .into(ivProduct);
    }
  }

  public ImageButton getIbSave() {
    return btnSave;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // The cast assumes the state came from onSaveInstanceState below; any other type throws
    // ClassCastException.
    BundleSavedState savedState = (BundleSavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    savedState.getBundle();
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new BundleSavedState(superState);
  }

  public void setBtnSaveOnClickListener(OnClickListener onClickListener) {
    btnSave.setOnClickListener(onClickListener);
  }

  public void setBtnSaveSelected(boolean boo) {
    btnSave.setSelected(boo);
  }

  public void setCardOnClickListener(OnClickListener onClickListener) {
    cardProductSuggest.setOnClickListener(onClickListener);
  }

  /**
   * Exact comparison: only 0.0 hides the previous price; any other value, negatives included, is
   * shown.
   */
  public void setPreviousPrice(double previousPrice) {
    if (previousPrice == 0) {
      tvPreviousPrice.setVisibility(GONE);
    } else {
      tvPreviousPrice.setVisibility(VISIBLE);
      // OR-ing keeps the existing paint flags and adds strike-through, so calling this repeatedly
      // leaves the flags as they are.
      tvPreviousPrice.setPaintFlags(tvPreviousPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      tvPreviousPrice.setText(Utils.getInstance().formatPrice(previousPrice, getContext()));
    }
  }

  public void setPrice(double price) {
    // Formatted with this view's context, unlike the image loaders, which use the context passed
    // in.
    tvPrice.setText(Utils.getInstance().formatPrice(price, getContext()));
  }

  public void setProductName(String name) {
    tvName.setText(name);
  }
}
