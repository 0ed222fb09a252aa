/*
 * Shows a pager of home-tab promotion images, each sized from the screen width, and opens a web
 * view screen for the promotion the user taps. setPromotionData supplies the data, and getCount
 * returns zero while the data or its promotion list is null. The tap listener is attached to the
 * inner image rather than the whole page, and it sends the item id, title, merchant id and a fixed
 * referrer to WebviewActivity.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.model.HomePageData;
import com.torrivik.api.model.ShowPromotion;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingPromotionImageView;

public class HomeTabPromotionPagerAdapter extends PagerAdapter {
    private Activity activity;
    private HomePageData promotionData;
    /**
     * Points only to the page built most recently; destroyItem works on the object it is given,
     * not on this field.
     */
    private SlidingPromotionImageView itemView;

    public HomeTabPromotionPagerAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingHomeTabConstructor");
        this.activity = activity;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingHomeTabDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingHomeTabGetCount");
        if (promotionData == null) {
            return 0;
        } else if (promotionData.getPromotionList() == null) {
            return 0;
        }
        return promotionData.getPromotionList().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingHomeTabInstantiateItem");
        // Declared final so the click listener can read this promotion's id, title and merchant id
        // later.
        final ShowPromotion promotion = promotionData.getShowPromotions().get(position);
        itemView = new SlidingPromotionImageView(container.getContext());
        itemView.loadImage(promotion.getPic(), container.getContext());

        // Image is 96% of the screen width wide and 53% of the screen width high
        double screenWidth = Utils.getInstance().getScreenWidth(activity);
        double width = screenWidth * 0.96;
        double height = 0.53 * screenWidth;
        // The casts to int truncate. On a 1080 px wide screen, 1036.8 becomes 1036 px wide and
        // 572.4 becomes 572 px high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) height);
        // The size goes on the inner image view, not on the page view.
        itemView.getIvSlidingPromotion().setLayoutParams(params);

        // Only the image reacts to taps; a tap elsewhere on the page does nothing.
        itemView.setImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingHomeTabImageSlidingPromotinViewImageClick");
                Intent in = new Intent(activity, WebviewActivity.class);
                in.putExtra(WebviewActivity.KEY_ITEM_ID, promotion.getId());
                in.putExtra(WebviewActivity.KEY_TOOLBAR_TITLE, promotion.getTitle());
                in.putExtra(WebviewActivity.KEY_MERCHANT_ID, promotion.getMerchantId());
                // A null bundle is put explicitly, as in PromotionPagerAdapter; this one also
                // sends the title under KEY_TOOLBAR_TITLE.
                in.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                // The referrer is the fixed string "promotion", the same as in
                // PromotionPagerAdapter.
                in.putExtra(WebviewActivity.KEY_REF, "promotion");
                activity.startActivity(in);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    public void setPromotionData(HomePageData promotionData) {
        this.promotionData = promotionData;
    }
}
