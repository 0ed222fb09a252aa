/*
 * Renders a product card with an image, a name, brand and merchant logos, a rating row, and either
 * a start price or an old-and-new price block. It also shows a discount badge, a rank flag, and
 * save and price-alert buttons. The constructor inflates the layout and binds every child, and
 * callers then fill the card through setters. Images load through Glide, and prices are formatted
 * by Utils.formatPrice. Groups such as the rating row or the discount badge are toggled together.
 * Callers supply the click listeners, and the save and alert buttons are exposed directly. Only
 * superclass state is saved.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProductGroupCardView2 extends BaseCustomView {

    private ImageView productImage, flagImage, ovalReduceImage, brandImage, tinyOvalImage,merchantImage;
    private TextView productNameText, reduceText, reducePercentageText, ratingText, startPriceText, priceText, oldPriceText, merchantSuggestText;
    private RatingBar ratingBar;
    private Button priceAlertButton, saveButton,seeAllMerchantButton;
    private LinearLayout startPriceLayout, oldAndNewPriceLayout,merchantLayout;
    private CardView productCard;
    private View separatorView;

    public ProductGroupCardView2(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_product_group_card_list_new_design, this);
    }

    private void bindViews() {
        // Each lookup casts to the view type this layout is expected to hold at that id, so it
        // must run after inflation.
        productCard = (CardView) findViewById(R.id.product_group_card_list_new_design_card_view);
        flagImage = (ImageView) findViewById(R.id.iv_flag_rank_product_group_card_list_new_design);
        reduceText = (TextView) findViewById(R.id.tv_reduce_product_group_card_list_new_design);
        reducePercentageText = (TextView) findViewById(R.id.tv_reduce_percentage_product_group_card_list_new_design);
        ovalReduceImage = (ImageView) findViewById(R.id.iv_oval_reduce_product_group_card_list_new_design);
        productImage = (ImageView) findViewById(R.id.iv_product_product_group_card_list_new_design);
        merchantSuggestText = (TextView) findViewById(R.id.tv_merchant_suggestion_product_group_card_list_new_design);
        productNameText = (TextView) findViewById(R.id.tv_product_name_product_group_card_list_new_design);
        brandImage = (ImageView) findViewById(R.id.iv_brand_product_group_card_list_new_design);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar_product_group_card_list_new_design);
        ratingText = (TextView) findViewById(R.id.tv_rating_product_group_card_list_new_design);
        tinyOvalImage = (ImageView) findViewById(R.id.iv_tiny_oval_product_group_card_list_new_design);
        startPriceLayout = (LinearLayout) findViewById(R.id.linear_start_price_product_group_card_list_new_design);
        oldAndNewPriceLayout = (LinearLayout) findViewById(R.id.linear_old_and_new_price_product_group_card_list_new_design);
        startPriceText = (TextView) findViewById(R.id.tv_start_price_product_group_card_list_new_design);
        priceText = (TextView) findViewById(R.id.tv_price_product_group_card_list_new_design);
        oldPriceText = (TextView) findViewById(R.id.tv_old_price_product_group_card_list_new_design);
        separatorView = (View) findViewById(R.id.sep_rating_brand);
        saveButton = (Button) findViewById(R.id.btn_save_product_group_card_list_new_design);
        priceAlertButton = (Button) findViewById(R.id.btn_price_alert_product_group_card_list_new_design);
        merchantLayout = (LinearLayout) findViewById(R.id.linear_merchant_product_group_card_list_new_design);
        seeAllMerchantButton = (Button) findViewById(R.id.btn_see_all_merchant_product_group_card_list_new_design);
        merchantImage = (ImageView) findViewById(R.id.iv_merchant_product_group_card_list_new_design);
    }

    /**
     * Loads only while a context is present; the brand and merchant images use the same guard.
     */
    public void setProductImage(String url) {
        if (getContext() != null) {
            Glide.with(getContext()).load(url).into(productImage);
        }
    }

    /**
     * Has the same effect as setMerchantSuggestVisibility below; both change only the suggestion
     * text.
     */
    public void setTvMerchantSuggestVisibility(int visibility) {
        merchantSuggestText.setVisibility(visibility);
    }

    public void setMerchantSuggestVisibility(int visibility) {
        merchantSuggestText.setVisibility(visibility);
    }

    public void setProductName(String name) {
        productNameText.setText(name);
    }

    public void setBrandImage(String url) {
        if (getContext() != null) {
            Glide.with(getContext()).load(url).into(brandImage);
        }
    }

    public void setMerchantImage(String url) {
        if (getContext() != null) {
            Glide.with(getContext()).load(url).into(merchantImage);
        }
    }

    public void setRatingBarRate(float rate) {
        ratingBar.setRating(rate);
    }

    public void setRatingText(String text) {
        ratingText.setText(text);
    }

    /**
     * Prices pass through Utils.formatPrice with this view's context, so the shown string is
     * whatever that helper produces.
     */
    public void setStartPrice(double startPrice) {
        startPriceText.setText(Utils.getInstance().formatPrice(startPrice, getContext()));
    }

    public void setLinearStartPriceVisibility(int visibility) {
        startPriceLayout.setVisibility(visibility);
    }

    public void setLinearOldAndNewPriceVisibility(int visibility) {
        oldAndNewPriceLayout.setVisibility(visibility);
    }

    public void setPrice(double price) {
        priceText.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    public void setOldPriceVisibility(int visibility) {
        oldPriceText.setVisibility(visibility);
    }

    /**
     * The strike-through flag is ORed into the existing paint flags, so other flags are kept, and
     * nothing in this class clears it again.
     */
    public void setOldPrice(double oldPrice) {
        oldPriceText.setText(Utils.getInstance().formatPrice(oldPrice, getContext()));
        oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * The integer is printed as given, followed by a space and the sign; for example, 15 becomes
     * "15 %".
     */
    public void setReductPercentage(int priceEachPercentage) {
        reducePercentageText.setText(String.valueOf(priceEachPercentage + " %"));
    }

    // Shows the reduction from oldPrice to newPrice as a percentage, or hides it when there is no old price
    public void updateReduction(double oldPrice, double newPrice) {
        // The test is an exact comparison with 0.0. Otherwise the drop is truncated to a whole
        // percent. Old 200 and new 150 give 50 * 100 / 200 = 25, shown as "25 %". Old 199.99 and
        // new 150 give 24.99..., shown as "24 %". A new price above the old one gives a negative
        // percentage.
        if (oldPrice != 0.0) {
            reducePercentageText.setText(String.valueOf((int) ((oldPrice - newPrice) * 100.0 / oldPrice) + " %"));
            reduceText.setVisibility(VISIBLE);
            reducePercentageText.setVisibility(VISIBLE);
            ovalReduceImage.setVisibility(VISIBLE);
            oldPriceText.setVisibility(VISIBLE);
        } else {
            reduceText.setVisibility(GONE);
            reducePercentageText.setVisibility(GONE);
            ovalReduceImage.setVisibility(GONE);
            oldPriceText.setVisibility(GONE);
        }
    }

    /**
     * Toggles the oval, the label and the percentage together but leaves the old price alone,
     * unlike updateReduction, which also switches oldPriceText.
     */
    public void setIvOvalReduceVisibility(int visibility) {
        ovalReduceImage.setVisibility(visibility);
        reduceText.setVisibility(visibility);
        reducePercentageText.setVisibility(visibility);
    }

    public void setFlagVisiblity(int visibility) {
        flagImage.setVisibility(visibility);
    }

    /**
     * The three flag methods only swap the drawable; visibility is set separately through
     * setFlagVisiblity.
     */
    public void setFlagOne() {
        flagImage.setImageResource(R.drawable.flag_1);
    }

    public void setFlagTwo() {
        flagImage.setImageResource(R.drawable.flag_2);
    }

    public void setFlagThree() {
        flagImage.setImageResource(R.drawable.flag_3);
    }

    /**
     * The selected state is written on every call, so rebinding the card with either value resets
     * it.
     */
    public void setHasAlert(boolean hasAlert) {
        if (hasAlert) {
            priceAlertButton.setSelected(true);
        } else {
            priceAlertButton.setSelected(false);
        }
    }

    public void setHasSave(boolean hasSave) {
        if (hasSave) {
            saveButton.setSelected(true);
        } else {
            saveButton.setSelected(false);
        }

    }

    public void setLinearLayoutMerchantVisbility(int visbility) {
        merchantLayout.setVisibility(visbility);

    }

    public void setBtnSeeFromAllShopVisibility(int visbility) {
        seeAllMerchantButton.setVisibility(visbility);

    }

    /**
     * One listener serves both the card and the see-all button; it can tell them apart by the
     * clicked view's id.
     */
    public void setProductGroupCardOnClickListener(OnClickListener onClickListener) {
        productCard.setOnClickListener(onClickListener);
        seeAllMerchantButton.setOnClickListener(onClickListener);
    }

    /**
     * Hands out the button itself, so callers can change its state or listener without going
     * through the setters.
     */
    public Button getBtnSave() {
        return saveButton;
    }

    public Button getBtnPriceAlert() {
        return priceAlertButton;
    }

    /**
     * setBtnSaveOnClick and setBtnSaveOnClickListener both replace the save button's single
     * listener, and so do the two price-alert variants; the last call wins.
     */
    public void setBtnSaveOnClick(OnClickListener onClickListsner) {
        saveButton.setOnClickListener(onClickListsner);
    }

    public void setBtnPriceAlertOnClick(OnClickListener onClickListsner) {
        priceAlertButton.setOnClickListener(onClickListsner);
    }

    /**
     * Hides the bar, the small oval, the rating text and the separator as one group; showRating
     * shows all four again.
     */
    public void hideRating() {
        ratingBar.setVisibility(GONE);
        tinyOvalImage.setVisibility(GONE);
        ratingText.setVisibility(GONE);
        separatorView.setVisibility(GONE);
    }

    public void showRating() {
        ratingBar.setVisibility(VISIBLE);
        tinyOvalImage.setVisibility(VISIBLE);
        ratingText.setVisibility(VISIBLE);
        separatorView.setVisibility(VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the BundleSavedState produced by onSaveInstanceState; any other Parcelable fails
        // the cast.
        final BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setBtnPriceAlertOnClickListener(OnClickListener onClickListener) {
        priceAlertButton.setOnClickListener(onClickListener);

    }

    public void setBtnSaveOnClickListener(OnClickListener  onClickListener) {
        saveButton.setOnClickListener(onClickListener);

    }

}
