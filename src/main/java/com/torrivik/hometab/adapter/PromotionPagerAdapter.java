/*
 * Shows a pager of promotion images and opens a web view screen for the promotion the user taps.
 * setPromotionData supplies the data, and getCount and instantiateItem both read the same
 * getShowPromotions list, returning zero pages while either the data or the list is null. The
 * whole page view takes the tap, and the intent carries the item id, merchant id and a fixed
 * referrer, but no title.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.model.HomePageData;
import com.torrivik.api.model.ShowPromotion;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingPromotionImageView;

public class PromotionPagerAdapter extends PagerAdapter {
    private Activity activity;
    private HomePageData promotionData;
    /**
     * Points only to the page built most recently; destroyItem removes the object the pager gives
     * it.
     */
    private SlidingPromotionImageView itemView;

    public PromotionPagerAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingConstructor");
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
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingGetCount");
        if (promotionData == null) {
            return 0;
        } else if (promotionData.getShowPromotions() == null) {
            return 0;
        }
        return promotionData.getShowPromotions().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingInstantiateItem");
        // Declared final so the click listener can read the id and merchant id after this method
        // returns.
        final ShowPromotion promotion = promotionData.getShowPromotions().get(position);
        itemView = new SlidingPromotionImageView(container.getContext());
        itemView.loadImage(promotion.getPic(), container.getContext());

        // The listener is set on the whole page view, so a tap anywhere on it opens the promotion.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerPromotionSlidingImageSlidingPromotionViewClick");
                Intent in = new Intent(activity, WebviewActivity.class);
                in.putExtra(WebviewActivity.KEY_ITEM_ID, promotion.getId());
                // Puts an explicit null bundle under KEY_DAO_MANAGER_COLLECTION so the extra is
                // present but empty.
                in.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                // The referrer is the fixed string "promotion".
                in.putExtra(WebviewActivity.KEY_REF, "promotion");
                in.putExtra(WebviewActivity.KEY_MERCHANT_ID, promotion.getMerchantId());
                activity.startActivity(in);
            }
        });

        // The view is added to the pager and returned as its own key for isViewFromObject.
        container.addView(itemView);
        return itemView;
    }

    public void setPromotionData(HomePageData promotionData) {
        this.promotionData = promotionData;
    }
}
