/*
 * Grid card for a product or product group, showing a rank flag, product and brand images, name,
 * prices, a price-reduction badge, a rating, a merchant row, a save button and a write-review
 * prompt. The constructor inflates the layout and binds every child view; callers then configure
 * the card through setters and visibility toggles. Several toggles overlap. updateReduce and
 * setIvOvalReduceVisibility both drive the reduction badge, and showMerchantPrice, hideWriteReview
 * and showWriteReview all touch the write-review prompt. For any given view, the last call decides
 * what a recycled card shows.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProductGroupCard extends BaseCustomView {


    private ImageView rankFlag;
    private ImageView brandImage;
    private TextView reducePrice;
    private TextView reducePercentage;
    private ImageView reduceOval;
    private ImageView productImage;
    private TextView productName;
    private TextView price;
    private TextView startPrice;
    private TextView oldPrice;
    private ImageView merchantImage;
    private LinearLayout merchantLayout;
    private ImageButton saveButton;
    private Button seeAllMerchantButton;
    private TextView writeReviewText;
    private RatingBar ratingBar;
    private TextView ratingText;
    private CardView cardView;
    private LinearLayout oldAndNewPriceLayout;
    private LinearLayout ratingLayout;

    public ProductGroupCard(Context context)
    {
        super(context);

        inflateLayout();
        bindViews();
    }

    private void inflateLayout()
    {
        FrameLayout.inflate(getContext(), R.layout.item_product_group_card_grid_new_design, this);
    }

    private void bindViews()
    {
        cardView = (CardView) findViewById(R.id.product_group_card_grid_new_design_card_view);
        rankFlag = (ImageView) findViewById(R.id.iv_flag_rank_product_group_card_grid_new_design);
        reducePrice = (TextView) findViewById(R.id.tv_reduce_product_group_card_grid_new_design);
        reducePercentage = (TextView) findViewById(R.id.tv_reduce_percentage_product_group_card_grid_new_design);
        reduceOval = (ImageView) findViewById(R.id.iv_oval_reduce_product_group_card_grid_new_design);
        productImage = (ImageView) findViewById(R.id.iv_product_product_group_card_grid_new_design);
        productName = (TextView) findViewById(R.id.tv_product_name_product_group_card_grid_new_design);
        brandImage = (ImageView) findViewById(R.id.iv_brand_product_group_card_grid_new_design);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar_product_group_card_grid_new_design);
        ratingText = (TextView) findViewById(R.id.tv_rating_product_group_card_grid_new_design);
        ImageView tinyOval = (ImageView) findViewById(R.id.iv_tiny_oval_product_group_card_grid_new_design);
        oldAndNewPriceLayout =
                (LinearLayout) findViewById(R.id.linear_old_and_new_price_product_group_card_grid_new_design);
        startPrice = (TextView) findViewById(R.id.tv_start_price_product_group_card_grid_new_design);
        price = (TextView) findViewById(R.id.tv_price_product_group_card_grid_new_design);
        oldPrice = (TextView) findViewById(R.id.tv_old_price_product_group_card_grid_new_design);
        merchantImage = (ImageView) findViewById(R.id.iv_merchant_product_group_card_grid_new_design);
        saveButton = (ImageButton) findViewById(R.id.btn_save_product_group_card_grid_new_design);
        seeAllMerchantButton =
                (Button) findViewById(R.id.btn_see_from_all_merchant_product_group_card_grid_new_design);
        merchantLayout = (LinearLayout) findViewById(R.id.linear_merchant_product_group_card_grid_new_design);
        writeReviewText = (TextView) findViewById(R.id.tv_write_review_card_grid_new_design);
        ratingLayout = (LinearLayout) findViewById(R.id.linear_rating_card_grid_new_design);

    }

    public void goneRating()
    {
        AppLog.debug("ProductGroupCardGridNewDesign", "goneRating");
        // GONE removes the rating row from the layout, so the views below it move up; hideRating
        // keeps its space instead.
        this.ratingLayout.setVisibility(View.GONE);
    }

    public void hideWriteReview()
    {
        writeReviewText.setVisibility(View.GONE);
    }

    public void hideRating()
    {
        AppLog.debug("ProductGroupCardGridNewDesign", "hideRating");
        // INVISIBLE hides the rating row but keeps its space, so the surrounding layout does not
        // shift.
        this.ratingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the drawable changes here; whether the flag is shown at all is set separately through
     * setFlagVisiblity.
     */
    public void setFlagOne()
    {
        rankFlag.setImageResource(R.drawable.flag_1);
    }

    public void setFlagTwo()
    {
        rankFlag.setImageResource(R.drawable.flag_2);
    }

    public ImageButton getBtnSave()
    {
        return saveButton;
    }

    public void setFlagThree()
    {
        rankFlag.setImageResource(R.drawable.flag_3);
    }

    public void updateReduce(double old, double current)
    {
        // The reduction is the old price minus the current price, and the badge shows it as a
        // whole-number percentage of the old price.
        double result = old - current;
        // A zero old price leaves nothing to compare against and would also be the divisor below,
        // so the whole reduction badge and the old price are hidden instead.
        if(old!=0){
            // The cast truncates toward zero. Old 200 and current 150 give 50 * 100 / 200 = 25,
            // shown as "25 %". Old 300 and current 200 give 33.33, shown as "33 %". A current
            // price above the old one gives a negative percentage.
            int percentage = (int) ((result * 100) / old);
            reducePercentage.setText(percentage + " %");
            // This branch sets visibility only; the old price text comes from setOldPrice, and
            // only the percentage text is written here.
            reducePrice.setVisibility(View.VISIBLE);
            reducePercentage.setVisibility(View.VISIBLE);
            reduceOval.setVisibility(View.VISIBLE);
            oldPrice.setVisibility(View.VISIBLE);
        }else{
            reducePrice.setVisibility(View.GONE);
            reducePercentage.setVisibility(View.GONE);
            reduceOval.setVisibility(View.GONE);
            oldPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Single-product look: the merchant and its price are shown, and the write-review prompt that a
     * recycled product-group card may still show is hidden.
     */
    public void showMerchantPrice()
    {
        merchantLayout.setVisibility(View.VISIBLE);
        writeReviewText.setVisibility(View.GONE);
    }

    public void showRating()
    {
        AppLog.debug("ProductGroupCardGridNewDesign", "showRating");
        ratingLayout.setVisibility(View.VISIBLE);
    }

    public void showWriteReview()
    {
        writeReviewText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Expects the BundleSavedState from onSaveInstanceState. Its wrapped superclass state is
        // restored, and no card field is read from it.
        BundleSavedState bundleSavedState = (BundleSavedState) state;
        super.onRestoreInstanceState(bundleSavedState.getSuperState());

        bundleSavedState.getBundle();

    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    public void setBrandImage(String imageURL)
    {
        // Image loads are skipped when the view has no context; the merchant and product image
        // setters follow the same rule.
        if(getContext() != null)
        {
            Glide.with(getContext()).load(imageURL).into(this.brandImage);
        }
    }

    /**
     * Sets the save-button listener exactly as setBtnSaveOnClickListener does; whichever of the
     * two is called last wins.
     */
    public void setBtnSaveOnClick(OnClickListener listener){
        saveButton.setOnClickListener(listener);
    }

    public void setBtnSaveOnClickListener(OnClickListener listener)
    {
        saveButton.setOnClickListener(listener);
    }

    public void setBtnSeeFromAllShopVisibility(int visibility)
    {
        this.seeAllMerchantButton.setVisibility(visibility);
    }

    public void setFlagVisiblity(int visibility)
    {
        this.rankFlag.setVisibility(visibility);
    }

    public void setHasSave(boolean hasSave)
    {
        // The selected state is set in both branches, so a recycled card never keeps the previous
        // product's saved mark.
        if(hasSave)
        {
            saveButton.setSelected(true);
        }
        else
        {
            saveButton.setSelected(false);
        }
    }

    public void setIvOvalReduceVisibility(int visibility)
    {
        // Toggles the oval, the reduction amount and the percentage together but leaves the old
        // price alone; updateReduce is the call that also switches the old price.
        this.reduceOval.setVisibility(visibility);
        this.reducePrice.setVisibility(visibility);
        this.reducePercentage.setVisibility(visibility);
    }

    public void setLinearLayoutMerchantVisbility(int visibility)
    {
        this.merchantLayout.setVisibility(visibility);
    }

    public void setLinearOldAndNewPriceVisibility(int visibility)
    {
        this.oldAndNewPriceLayout.setVisibility(visibility);
    }

    public void setMerchantImage(String imageURL)
    {
        if(getContext() != null)
        {
            Glide.with(getContext()).load(imageURL).into(this.merchantImage);
        }
    }

    public void setOldPrice(double oldPrice)
    {
        this.oldPrice.setText(Utils.getInstance().formatPrice(oldPrice , getContext()));
        // The strike-through flag is ORed into the existing paint flags, so other flags stay set
        // and repeated calls have no further effect.
        this.oldPrice.setPaintFlags(this.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setOldPriceVisibility(int visibility)
    {
        this.oldPrice.setVisibility(visibility);
    }

    public void setPrice(double price)
    {
        this.price.setText(Utils.getInstance().formatPrice(price , getContext()));
    }

    public void setProductGroupCardOnClickListener(OnClickListener onClickListener)
    {
        // One listener serves both the card and the see-all-merchants button, so either tap runs
        // the same handler.
        cardView.setOnClickListener(onClickListener);
        seeAllMerchantButton.setOnClickListener(onClickListener);
    }

    public void setProductImage(String imageURL)
    {
        if(getContext() != null)
        {
            Glide.with(getContext()).load(imageURL).into(this.productImage);
        }
    }

    public void setProductName(String productName)
    {
        this.productName.setText(productName);
    }

    public void setRatingBarRate(float rate)
    {
        this.ratingBar.setRating(rate);
    }

    public void setRatingText(String rateText)
    {
        this.ratingText.setText(rateText);
    }

    public void setReductPercentage(int percentage)
    {
        // The text is the number followed by a space and a percent sign; for example, 12 becomes
        // "12 %", the same format updateReduce writes.
        this.reducePercentage.setText(String.valueOf(percentage + " %"));
    }

    public void setStartPrice(double price)
    {
        // Formatting uses this view's context, as setPrice and setOldPrice do.
        this.startPrice.setText(Utils.getInstance().formatPrice(price , getContext()));
    }

    public void setStartPriceVisibility(int visibility)
    {
        this.startPrice.setVisibility(visibility);
    }

    public void setTvWriteReviewOnClickListener(OnClickListener onClickListener)
    {
        this.writeReviewText.setOnClickListener(onClickListener);
    }
}
