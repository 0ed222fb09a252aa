/*
 * Shows a pager of coupon images and, on a tap, fetches that coupon's details by id and shows them
 * in a dialog. setCouponData supplies the list, and getCount returns zero while the data or its
 * coupon list is null. Each tap starts a new asynchronous Retrofit call. A successful response
 * with a body opens the dialog, while an error status or a network failure is only logged.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.api.ApiClient;
import com.torrivik.api.model.Campaign;
import com.torrivik.api.model.CouponResponse;
import com.torrivik.api.model.ShowPromotion;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingPromotionImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponPagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * The source of both the page count and the per-page coupon; it is null until setCouponData
     * runs.
     */
    private CouponResponse couponData;

    public CouponPagerAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterViewPagerCouponSlidingConstructor");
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
        Utils.getInstance().logStep("AdapterViewPagerCouponSlidingDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerCouponSlidingGetCount");
        if (couponData == null) {
            return 0;
        } else if (couponData.getShowCoupon() == null) {
            return 0;
        }
        return couponData.getShowCoupon().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Utils.getInstance().logStep("AdapterViewPagerCouponSlidingInstantiateItem");
        // Declared final so the click callback can use this coupon's id after instantiateItem
        // returns.
        final ShowPromotion promotion = couponData.getShowCoupon().get(position);
        SlidingPromotionImageView itemView = new SlidingPromotionImageView(container.getContext());
        itemView.loadImage(promotion.getPic(), container.getContext());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerCouponSlidingImageSlidingPromotionViewClick");
                // Each tap builds a new default client and sends "getCouponDetail" with the coupon
                // id, so repeated taps send repeated requests.
                ApiClient.createDefault().getApiService().getPromotion("getCouponDetail", promotion.getId()).enqueue(new Callback<Campaign>() {
                    @Override
                    public void onResponse(Call<Campaign> call, Response<Campaign> response) {
                        if (response.isSuccessful()) {
                            Campaign campaign = response.body();
                            // A successful response with an empty body shows nothing.
                            if (campaign != null) {
                                Utils.getInstance().showCouponDialog(activity, campaign);
                            }
                        } else {
                            // A non-2xx status is only logged; the user sees no message.
                            AppLog.error("CouponDetailByIdError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<Campaign> call, Throwable t) {
                        AppLog.error("CouponDetailByIdFailure", t.getMessage() + "");
                    }
                });
            }
        });

        // The view is returned as its own key for isViewFromObject.
        container.addView(itemView);
        return itemView;
    }

    public void setCouponData(CouponResponse couponData) {
        this.couponData = couponData;
    }
}
