/*
 * Builds one product card for the home list by inflating a single layout and binding its child
 * views once. A list adapter then calls the setters to fill price, discount, vote score, save and
 * price-alert toggles, merchant logo and sold-out state. Images load through Glide, and vote, save
 * and alert taps are handed to the Utils singleton. loadProductGroup asks the API for the
 * product's group, fills a recommendation list, and shows that row later through a shared Handler
 * and Runnable. The pending call and posted Runnable stay in fields so resetCard or the next
 * loadProductGroup can cancel them before the card shows another product.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.hometab.adapter.RecommendHotDealAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model2.Product;
import com.torrivik.model2.ProductStats;
import com.torrivik.model2.Promotion;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductCardView2 extends BaseCustomView {
    private CardView productCard;
    private LinearLayout fireCardLayout;
    private TextView manualScoreText;
    private ImageButton minusButton;
    private ImageButton plusButton;
    private ImageView productImage;
    private TextView productNameText;
    private TextView merchantText;
    private ImageButton saveButton;
    private ImageButton priceAlertButton;
    private ImageButton merchantButton;
    private Button getThisButton;
    private TextView priceText;
    private TextView previousPriceText;
    private ImageView reduceIcon;
    private TextView reduceText;
    private TextView reducePercentText;
    private TextView hyphenText;
    private TextView percentNewDesignText;
    private LinearLayout discountLayout;
    private ImageView redeemImage;
    private RecyclerView recommendRecycler;
    private RecommendHotDealAdapter recommendAdapter;
    private LinearLayout recommendLayout;
    private ImageView closeRecommendImage;
    private LinearLayoutManager layoutManager;
    private LinearLayout soldOutLayout;
    private ImageView soldOutImage;
    private Button seeAllButton;
    /**
     * new Handler() with no argument uses the Looper of the thread that builds the view, and
     * showRecommendRunnable runs on that thread.
     */
    private final Handler recommendHandler = new Handler();
    /**
     * A single Runnable instance is posted and removed, so removeCallbacks in
     * cancelPendingRecommend matches the exact object that loadProductGroup posted.
     */
    private final Runnable showRecommendRunnable = new Runnable() {
        @Override
        public void run() {
            recommendLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Holds the request from the latest loadProductGroup, or null once cancelled or before any
     * load.
     */
    private Call<ProductStats> groupCall;

    /**
     * Inflation must come before bindViews, because findViewById searches only the children that
     * inflateLayout attached to this view.
     */
    public ProductCardView2 (Context context){
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout (){
        // Passing this as the parent attaches the inflated layout as a child of this card.
        FrameLayout.inflate(getContext(), R.layout.item_card_product_home_new_mar_20, this);
    }

    private void bindViews (){
        productCard = (CardView)findViewById(R.id.product_home_card_view);
        fireCardLayout = (LinearLayout)findViewById(R.id.linear_fire_card_product_home);
        manualScoreText = (TextView)findViewById(R.id.tv_number_hotdeal);
        minusButton = (ImageButton)findViewById(R.id.ib_minus);
        plusButton = (ImageButton)findViewById(R.id.ib_plus);
        productImage = (ImageView)findViewById(R.id.iv_product_home);
        productNameText = (TextView)findViewById(R.id.tv_product_home_name);
        saveButton = (ImageButton)findViewById(R.id.ib_save_product_home);
        priceAlertButton = (ImageButton)findViewById(R.id.ib_price_alert_product_home);
        merchantButton = (ImageButton)findViewById(R.id.ib_merchant_product_home);
        merchantText = (TextView)findViewById(R.id.tv_merchant_product_home);
        getThisButton = (Button)findViewById(R.id.btn_get_this);
        priceText = (TextView)findViewById(R.id.tv_price_product_home_new);
        previousPriceText = (TextView)findViewById(R.id.tv_previous_price_product_home_new);
        reduceIcon = (ImageView)findViewById(R.id.iv_oval_reduce_product_home);
        reduceText = (TextView)findViewById(R.id.tv_reduce_product_home);
        reducePercentText = (TextView)findViewById(R.id.tv_reduce_percentage_product_home);
        discountLayout = (LinearLayout)findViewById(R.id.linear_have_discount_deal);
        redeemImage = (ImageView)findViewById(R.id.iv_redeem_hot_deal);
        recommendLayout = (LinearLayout)findViewById(R.id.linear_recommend);
        LinearLayout merchantLayout = (LinearLayout)findViewById(R.id.linear_merchant_card_product_home);
        seeAllButton = (Button)findViewById(R.id.btn_see_all_card_product_home);
        recommendRecycler = (RecyclerView)findViewById(R.id.recycler_recommend_hot_deal);
        closeRecommendImage = (ImageView)findViewById(R.id.btn_close_recommend);
        // Hides the row and nothing else, so a reveal already posted by loadProductGroup still
        // runs afterwards.
        closeRecommendImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                recommendLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.sep_price);
        soldOutLayout = (LinearLayout)findViewById(R.id.linear_sold_out_product_home);
        // The sold-out overlay starts hidden and appears only when setSoldOut receives 1.
        soldOutLayout.setVisibility(View.GONE);
        soldOutImage = (ImageView)findViewById(R.id.iv_soldout_product_home);
        // A null language would throw NullPointerException at the toLowerCase call below.
        String currlang = Utils.getInstance().getLanguage2();
        AppLog.debug("Lang", currlang);
        // The comparison ignores case, so "TH", "th" and "Th" all pick the Thai sold-out art, and
        // every other value falls to the English art.
        if(currlang.toLowerCase().equals("TH".toLowerCase())){
            soldOutImage.setImageResource(R.drawable.pic_sold_out_th);
        }else{
            soldOutImage.setImageResource(R.drawable.pic_sold_out_en);
        }
        hyphenText = (TextView)findViewById(R.id.tv_hiphen);
        percentNewDesignText = (TextView)findViewById(R.id.tv_percent_new_design);
    }

    /**
     * Returns the discount container itself, so callers can change its visibility or layout
     * directly.
     */
    public LinearLayout getLinearHaveDiscountDeal (){
        return discountLayout;
    }

    public void hideRecommend (){
        recommendLayout.setVisibility(View.GONE);
    }

    public void hideRedeem (){
        redeemImage.setVisibility(View.GONE);
    }

    /**
     * Clears what a recycled card may still show from its previous product: the recommendation row
     * opened by loadProductGroup and the product image.
     */
    public void resetCard (){
        // Cancelling first keeps this card's earlier request or posted reveal from reopening the
        // row that the next line hides.
        cancelPendingRecommend();
        recommendLayout.setVisibility(View.GONE);
        // Clearing the drawable keeps the previous product's picture off the card while a new
        // Glide load is pending.
        productImage.setImageDrawable(null);
    }

    /**
     * Can be called repeatedly: the null check skips a missing call, and removeCallbacks does
     * nothing when no reveal is posted.
     */
    private void cancelPendingRecommend (){
        if(groupCall != null){
            // Nulling after cancel stops a second cancel on the same call and leaves the field
            // empty until the next load.
            groupCall.cancel();
            groupCall = null;
        }
        recommendHandler.removeCallbacks(showRecommendRunnable);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState below, and any other Parcelable
        // type throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps only the superclass state and adds no card values, so after a restore the adapter
        // has to bind the product data again.
        Parcelable parcelable = super.onSaveInstanceState();
        return new BundleSavedState(parcelable);
    }

    public void loadProductImage (String url, Context context){
        AppLog.debug("ImageHome", ""+url);
        // Glide.with(context) ties the request to that context's lifecycle, and into() on the same
        // ImageView replaces that view's earlier request.
        Glide.with(context).load(url).into(productImage);
    }

    /**
     * Adds the user's own vote to the shown score, with voteUp checked first. With manualScore 10:
     * voteUp 1 shows "11"; voteUp 0 and voteDown 1 shows "9"; both 0 shows "10".
     */
    public void updateManualScore(int manualScore, int voteUp, int voteDown){
        if(voteUp == 1){
            manualScoreText.setText(String.valueOf(manualScore + 1));
        }else if(voteDown == 1){
            manualScoreText.setText(String.valueOf(manualScore - 1));
        }else{
            manualScoreText.setText(String.valueOf(manualScore));
        }
    }

    /**
     * Any non-zero hasVoteDown selects the minus button. Each call replaces the listener, so the
     * tap always acts on the promo from the latest bind.
     */
    public void setIbMinus(final Promotion promo){
        if(promo.getVote().getHasVoteDown() == 0){
            minusButton.setSelected(false);
        }else{
            minusButton.setSelected(true);
        }
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // voteDown changes the buttons only when its answer arrives, so the score text is
                // chosen from the selection state before this click.
                Utils.getInstance().voteDown(minusButton, plusButton, promo);
                // Trace with manualScore 10. Minus selected and plus not (undoing a down vote)
                // shows "10". Only plus selected (switching sides) shows "9". Neither selected (a
                // new down vote) shows "9". When both are selected, no branch runs and the text
                // stays as it was.
                if (minusButton.isSelected() && !plusButton.isSelected()) {
                    manualScoreText.setText(String.valueOf(promo.getManualScore()));
                } else if (!minusButton.isSelected() && plusButton.isSelected()) {
                    manualScoreText.setText(String.valueOf(promo.getManualScore() - 1));
                } else if (!minusButton.isSelected() && !plusButton.isSelected()){
                    manualScoreText.setText(String.valueOf(promo.getManualScore() - 1));
                }
            }
        });
    }

    /**
     * Any non-zero hasVoteUp selects the plus button, and each call replaces the earlier listener.
     */
    public void setIbPlus(final Promotion promo){
        if(promo.getVote().getHasVoteUp() == 0){
            plusButton.setSelected(false);
        }else{
            plusButton.setSelected(true);
        }
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // As with minus, the score text reflects the selection state before voteUp's
                // answer toggles the buttons.
                Utils.getInstance().voteUp(plusButton, minusButton, promo);
                // Trace with manualScore 10. Only minus selected (switching sides) shows "11".
                // Only plus selected (undoing an up vote) shows "10". Neither selected (a new up
                // vote) shows "11". When both are selected, the text does not change.
                if (minusButton.isSelected() && !plusButton.isSelected()) {
                    manualScoreText.setText(String.valueOf(promo.getManualScore() + 1));
                } else if (!minusButton.isSelected() && plusButton.isSelected()) {
                    manualScoreText.setText(String.valueOf(promo.getManualScore()));
                } else if (!minusButton.isSelected() && !plusButton.isSelected()){
                    manualScoreText.setText(String.valueOf(promo.getManualScore() + 1));
                }
            }
        });
    }

    /**
     * If p is null, nothing changes, so the selected state and listener from an earlier bind stay
     * on the button.
     */
    public void setIbPriceAlert(final ProductDao p){
        if(p != null){
            if(p.getHasAlert()){
                priceAlertButton.setSelected(true);
            }else{
                priceAlertButton.setSelected(false);
            }
            priceAlertButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    // The button itself is passed to Utils together with the ProductDao captured
                    // at bind time.
                    Utils.getInstance().toggleProductPriceAlertButton(priceAlertButton, p);
                }
            });
        }
    }

    /**
     * Works like setIbPriceAlert: a null p leaves the save button's selection and listener as they
     * were.
     */
    public void setIbSave(final ProductDao p){
        if(p != null){
            if(p.getHasWant()){
                saveButton.setSelected(true);
            }else{
                saveButton.setSelected(false);
            }
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Utils.getInstance().toggleProductSaveButton(saveButton, p);
                }
            });
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and passes it straight to the
     * fire layout.
     */
    public void setLinearFireCardVisible(int value){
        fireCardLayout.setVisibility(value);
    }

    public void setOldPrice(double price){
        previousPriceText.setText(Utils.getInstance().formatPrice(price, getContext()));
        // OR-ing adds the strike-through bit and keeps the other paint flags, so calling this
        // again changes nothing further.
        previousPriceText.setPaintFlags(previousPriceText.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void setOnClickListener(OnClickListener onclickListener){
        productCard.setOnClickListener(onclickListener);
        getThisButton.setOnClickListener(onclickListener);
        seeAllButton.setOnClickListener(onclickListener);
    }

    public void setPrice(double price) {
        AppLog.debug("Price", "P"+price);
        priceText.setText(Utils.getInstance().formatPrice(price, getContext()));
    }

    public void setPriceAlertVisibility(int value) {
        priceAlertButton.setVisibility(value);
    }

    public void setProductName(String name){
        productNameText.setText(name);
    }

    /**
     * Only the value 1 shows the overlay, and any other value, such as 0 or -1, hides it.
     */
    public void setSoldOut(int value){
        if(value == 1){
            soldOutLayout.setVisibility(View.VISIBLE);
        }else{
            soldOutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the group by parent product id, using a new ApiClient on every call. Retrofit on
     * Android delivers the callback on the main thread, so the callbacks touch views directly.
     * Only a successful response with a non-empty group schedules the reveal; an empty or missing
     * group hides the row.
     */
    public void loadProductGroup (final ProductDao prod, final Activity activity, final androidx.fragment.app.FragmentManager fragman, final int tabIndex){
        cancelPendingRecommend();
        ApiClient apiclient = ApiClient.createDefault();
        // The call is stored before enqueue so that cancelPendingRecommend can reach it at any
        // time after this point.
        groupCall = apiclient.getApiService().getProductGroupDetails(prod.getParentProductId());
        groupCall.enqueue(
                new Callback<ProductStats>() {
                    @Override
                    public void onResponse(Call<ProductStats> call, Response<ProductStats> resp) {
                        // On a non-successful HTTP status, only the error branch below runs, and
                        // the row keeps the visibility it had before this call.
                        if (resp.isSuccessful()) {
                            ProductStats ps = resp.body();
                            // A new adapter and layout manager are installed on every successful
                            // response, even when the body is null, so old recommendations are
                            // dropped from the list.
                            recommendAdapter = new RecommendHotDealAdapter(activity, fragman);
                            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            recommendRecycler.setLayoutManager(layoutManager);
                            recommendRecycler.setAdapter(recommendAdapter);
                            if (ps != null){
                                if (ps.getProductGroup() != null){
                                    if (ps.getProductGroup().size() > 0){
                                        Bundle extra = new Bundle();
                                        // The bundle key is the tab index as text and the value is
                                        // the product id. For example, tab 2 and product 345 give
                                        // the key "2" mapped to 345.
                                        extra.putInt(String.valueOf(tabIndex), prod.getProductId());
                                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.homeTabRecommendImpression, extra);
                                        recommendAdapter.setRecommendations(ps, prod, tabIndex);
                                        recommendAdapter.notifyDataSetChanged();
                                        // Reveal the recommendation row after a short delay
                                        // The row appears 1000 ms later. resetCard and a new
                                        // loadProductGroup cancel it; hideRecommend does not.
                                        recommendHandler.postDelayed(showRecommendRunnable, 1000);
                                    }else{
                                        // Covers an empty group list; the two else branches below
                                        // cover a null group and a null body.
                                        recommendLayout.setVisibility(View.GONE);
                                    }
                                }else{
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            }else{
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }else {
                            // Only logs the error and leaves the row's visibility unchanged.
                            AppLog.error("ProductGroupFromParentError", ""+resp.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<ProductStats> call, Throwable t) {
                        // Retrofit also reports a cancelled call here, so cancelPendingRecommend
                        // leads to nothing but this log line.
                        AppLog.error("ProductGroupFromParentFailure", ""+t.getMessage());
                    }
                }
        );
    }

    /**
     * An oldPrice of 0 hides all discount views instead of dividing by zero.
     */
    public void updateDiscount(double oldPrice, double price){
        if(oldPrice != 0){
            // The percentage is cut down to a whole number, not rounded. For oldPrice 200 and
            // price 150 it shows "25"; for oldPrice 199 and price 150, 4900/199 is 24.62, which
            // shows "24". A price above oldPrice gives a negative number.
            reducePercentText.setText(String.valueOf((int)((100*(oldPrice - price))/oldPrice)));
            reducePercentText.setVisibility(View.VISIBLE);
            reduceText.setVisibility(View.VISIBLE);
            reduceIcon.setVisibility(View.VISIBLE);
            previousPriceText.setVisibility(View.VISIBLE);
        }else{
            reducePercentText.setVisibility(View.GONE);
            reduceText.setVisibility(View.GONE);
            reduceIcon.setVisibility(View.GONE);
            previousPriceText.setVisibility(View.GONE);
            // The null checks allow for a layout that lacks these ids, since findViewById then
            // returns null. These two views are only ever hidden here; the branch above does not
            // show them.
            if(hyphenText != null){
                hyphenText.setVisibility(View.GONE);
            }
            if(percentNewDesignText != null){
                percentNewDesignText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the logo button first and clears the name, then switches to the merchant name text if
     * Glide reports a failure.
     */
    public void loadMerchantImage(String logourl, final String merchantName, Context context) {
        merchantButton.setVisibility(VISIBLE);
        merchantText.setVisibility(GONE);
        // Clearing the text stops a reused card from showing the previous merchant's name while
        // the logo loads.
        merchantText.setText("");
        Glide.with(context).load(logourl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                AppLog.debug("LoadImageStoreCardHomeItem", "fail:" + merchantName);
                merchantButton.setVisibility(View.GONE);
                merchantText.setVisibility(View.VISIBLE);
                merchantText.setText(merchantName);
                // Returning false lets Glide go on with its own failure handling for the target,
                // including any error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                AppLog.debug("LoadImageStoreCardHomeItem", "Success:" + merchantName);
                merchantButton.setVisibility(View.VISIBLE);
                merchantText.setVisibility(View.GONE);
                return false;
            }
        }).into(merchantButton);
    }

    public void showRedeem (){
        redeemImage.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly one of the two buttons is visible. Both share the listener set in
     * setOnClickListener.
     */
    public void showSeeAllButton (boolean isIt){
        if(isIt){
            seeAllButton.setVisibility(View.VISIBLE);
            getThisButton.setVisibility(View.GONE);
        }else{
            seeAllButton.setVisibility(View.GONE);
            getThisButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This overload for the Product model follows the ProductDao version, but it reads isHasAlert
     * and calls toggleItemPriceAlert.
     */
    public void setIbPriceAlert(final Product product){
        if(product != null){
            if(product.isHasAlert()){
                priceAlertButton.setSelected(true);
            }else{
                priceAlertButton.setSelected(false);
            }
            priceAlertButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View arg0) {
                    Utils.getInstance().toggleItemPriceAlert(priceAlertButton, product);
                }
            });
        }
    }

    /**
     * This overload follows the ProductDao save version, but it reads isHasWant and calls
     * toggleItemSave.
     */
    public void setIbSave(final Product product){
        if(product != null){
            if(product.isHasWant()){
                saveButton.setSelected(true);
            }else{
                saveButton.setSelected(false);
            }
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Utils.getInstance().toggleItemSave(saveButton, product);
                }
            });
        }
    }
}
