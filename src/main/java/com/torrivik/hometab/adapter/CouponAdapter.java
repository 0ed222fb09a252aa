/*
 * Lists coupons from a CouponResponse, one CouponView per Campaign, and opens a coupon dialog when
 * a row is tapped. setCouponData supplies the list, and each bind reads its Campaign through
 * getItem to fill the title, end date, view count and logo.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.model.Campaign;
import com.torrivik.api.model.CouponResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.item.CouponView;
import com.torrivik.view.holder.CouponViewHolder;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    CouponResponse couponData;
    private Activity activity;

    public CouponAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterCoupon");
        this.activity = activity;
    }

    /**
     * Returns the raw list element as Object, which onBindViewHolder casts to Campaign. couponData
     * must be set first, because only getItemCount checks it for null.
     */
    public Object getItem(int position){
        return couponData.getCouponList().get(position);
    }

    public void setCouponData(CouponResponse couponData) {
        this.couponData = couponData;
    }

    @Override
    public int getItemCount() {
        return couponData == null ? 0 : (couponData.getCouponList() == null ? 0 : couponData.getCouponList().size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterCouponOnBindViewHolder");
        // The cast holds because onCreateViewHolder always returns a CouponViewHolder.
        final CouponView view = ((CouponViewHolder) holder).getCouponView();
        final Campaign coupon_temp= (Campaign) getItem(position);
        view.setTvCoupon(coupon_temp.getTitle());
        // The end date is shown as the day, the short month name and a two-digit year.
        view.setTvValidDate(Utils.getInstance().formatDate(coupon_temp.getCampaignEnd(), "dd MMM yy"));
        view.setTvSeenCount(Utils.getInstance().formatShortNumber(coupon_temp.getView()));
        view.loadLogo(coupon_temp.getLogo(), coupon_temp.getStore());
        view.setOnClickListener(createItemClickListener(coupon_temp));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCouponOnCreateViewHolder");
        CouponView view = new CouponView(parent.getContext());
        return new CouponViewHolder(view);
    }

    /**
     * Builds a listener bound to one Campaign, so each tap shows that campaign's dialog and logs
     * its merchant id and coupon id.
     */
    View.OnClickListener createItemClickListener(final Campaign campaign){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCouponCouponItemClick");
                Utils.getInstance().showCouponDialog(activity,campaign);
                AppLog.debug("Tracker","Merchant:"+campaign.getMerchantId()+" Product:2 REf:coupon");
                AppLog.debug("CouponId", "" + campaign.getId());
            }
        };
    }
}
