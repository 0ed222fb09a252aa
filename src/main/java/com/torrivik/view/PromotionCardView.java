/*
 * Shows a swipeable promotion carousel in a card. The constructor inflates the card, attaches a
 * HomeTabPromotionPagerAdapter and sizes the pager from the screen width. bindPromotions then
 * feeds data to the adapter and wires the page listener and the arrow buttons. The current pager
 * index links the pager to promotionData: selecting a page updates the title and merchant logo,
 * and a card click opens WebviewActivity for the promotion at that index, logging a tracking event
 * first when enabled.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.model.HomePageData;
import com.torrivik.hometab.adapter.HomeTabPromotionPagerAdapter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class PromotionCardView extends BaseCustomView {
    private TextView titleText;
    private ImageButton merchantButton;
    private ViewPager viewPager;
    private ImageButton leftButton, rightButton;
    private HomePageData promotionData;
    private HomeTabPromotionPagerAdapter adapter;
    /**
     * Both stay 0 until setTrackingInfo is called; the card click logs only when trackingEnabled
     * is exactly 1.
     */
    private int sourceId = 0;
    private int trackingEnabled = 0;
    private CardView cardView;
    private Activity activity;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The view is built on the Activity, which is also kept for starting WebviewActivity and
     * sizing the pager.
     */
    public PromotionCardView(Activity activity) {
        super(activity);
        this.activity = activity;
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_card_promotion_home, this);
    }

    private void bindViews() {
        TextView viewAllTextView = findViewById(R.id.tv_view_all_home_tab_result);
        viewPager = findViewById(R.id.viewpager_sliding_promotion_home_tab_result);
        titleText = findViewById(R.id.tv_promotion_title_home_tab_result);
        merchantButton = findViewById(R.id.ib_merchant_home_tab_result);
        leftButton = findViewById(R.id.ib_left_promotion_home_tab_result);
        rightButton = findViewById(R.id.ib_right_promotion_home_tab_result);

        adapter = new HomeTabPromotionPagerAdapter(activity);
        viewPager.setAdapter(adapter);
        cardView = findViewById(R.id.card_promotion_home_item);

        // promotionData stays null until bindPromotions runs, so a card click before that throws
        // NullPointerException when the promotion is looked up.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewPager.getCurrentItem();

                if (trackingEnabled == 1) {
                    // The pager index is zero-based, and the logged position adds one, so page 0
                    // logs 1.
                    Utils.getInstance().logPromotionViewEvent(activity, sourceId, 2, position + 1);
                }

                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra(WebviewActivity.KEY_ITEM_ID, promotionData.getShowPromotions().get(position).getId());
                intent.putExtra(WebviewActivity.KEY_TOOLBAR_TITLE, promotionData.getShowPromotions().get(position).getTitle());
                intent.putExtra(WebviewActivity.KEY_MERCHANT_ID, promotionData.getShowPromotions().get(position).getMerchantId());//we add merchant id
                // The cast picks the Bundle overload of putExtra, so the null extra is not
                // ambiguous.
                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                intent.putExtra(WebviewActivity.KEY_REF, "promotion");
                activity.startActivity(intent);
            }
        });

        // Pager height follows width at a fixed 0.53 ratio: a 1080 px wide screen gives 572.4,
        // which the int cast cuts to 572.
        double width = Utils.getInstance().getScreenWidth(activity);
        double ratio = 0.53;
        double height = width * ratio;

        // These params replace whatever width and height the layout XML gave the pager.
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
        viewPager.setLayoutParams(pagerParams);
    }

    public void setTrackingInfo(int src, int trackingEnabled) {
        this.sourceId = src;
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * Each call replaces the page change listener added by the previous call. An empty promotion
     * list throws on the first title lookup.
     */
    public void bindPromotions(HomePageData promotionData, Context context) {
        this.promotionData = promotionData;
        // The adapter gets the new data before notifyDataSetChanged, so the pager rebuilds its
        // pages from it.
        adapter.setPromotionData(promotionData);
        adapter.notifyDataSetChanged();
        // The first title comes from getPromotionList, while page changes and clicks read
        // getShowPromotions.
        titleText.setText(promotionData.getPromotionList().get(0).getTitle());
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Title and logo are indexed by the selected page, so page i must exist in
                // getShowPromotions; the logo loads with the context passed to bindPromotions.
                titleText.setText(promotionData.getShowPromotions().get(i).getTitle());
                Glide.with(context)
                        .load(promotionData.getShowPromotions().get(i).getLogo())
                        .into(merchantButton);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Both arrows stop at the ends instead of wrapping; each bindPromotions call replaces the
        // previous arrow listeners.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("PageLimit", promotionData.getShowPromotions().size() + "");
                // Stops at the last index of getShowPromotions; with four promotions the button
                // does nothing on page 3.
                if (viewPager.getCurrentItem() != promotionData.getShowPromotions().size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    public void resetPager() {
        // Moving to page 3 first makes the move back to 0 a real page change, so the listener's
        // onPageSelected can refresh title and logo for page 0. ViewPager clamps 3 to the last
        // page when there are fewer pages, and with a single page neither call changes anything.
        viewPager.setCurrentItem(3);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Throws ClassCastException unless the state is the BundleSavedState made in
        // onSaveInstanceState.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Carries only the superclass state; the pager position and bound data are not saved here.
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }
}
