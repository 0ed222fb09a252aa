/*
 * Lists the promotion campaigns of a HomePageData in PromotionView rows, showing title, end date,
 * a shortened view count and the store logo. setPromotionData swaps the source without notifying,
 * so the caller must refresh the RecyclerView itself. Tapping a row opens WebviewActivity for that
 * campaign, passing its id, title and merchant id.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.model.Campaign;
import com.torrivik.api.model.HomePageData;
import com.torrivik.util.Utils;
import com.torrivik.view.item.PromotionView;
import com.torrivik.view.holder.SwitchViewHolder;

/**
 * this is class to adapter for recycle view in home page for promotion
 */
public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    HomePageData promotionData;
    private Activity activity;

    public PromotionAdapter(Activity activity) {

        Utils.getInstance().logStep("AdapterPromotionConstructor");
        this.activity = activity;
    }

    private View.OnClickListener createClickListener(final Campaign campaign) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterPromotionPromotionItemClick");
                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra(WebviewActivity.KEY_ITEM_ID, campaign.getId());
                intent.putExtra(WebviewActivity.KEY_TOOLBAR_TITLE, campaign.getTitle());
                // The cast selects the Bundle overload of putExtra, since a bare null would be
                // ambiguous among the overloads; the extra is therefore present but null.
                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                intent.putExtra(WebviewActivity.KEY_REF, "promotion");
                intent.putExtra(WebviewActivity.KEY_MERCHANT_ID, campaign.getMerchantId());
                activity.startActivity(intent);


            }
        };
    }

    public void setPromotionData(HomePageData promotionData) {
        this.promotionData = promotionData;
    }

    @Override
    public int getItemCount() {
        // A missing data object and a missing list both count as zero rows.
        if (promotionData != null && promotionData.getPromotionList() != null) {
            return promotionData.getPromotionList().size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        Utils.getInstance().logStep("AdapterPromotionOnBindViewHolder");
        SwitchViewHolder holder = (SwitchViewHolder) holder2;
        PromotionView promotionView = holder.getSwitchView();
        // getItem needs promotionData to be set. It is only reached for positions below
        // getItemCount, which is 0 while that data is null.
        Campaign item = (Campaign) getItem(position);
        promotionView.setTvPromotion(item.getTitle());
        promotionView.setTvValidDate(
                Utils.getInstance().formatDate(item.getCampaignEnd(), "dd MMM yy"));
        promotionView.setTvSeenCount(Utils.getInstance().formatShortNumber(item.getView()));
        promotionView.loadLogo(item.getLogo(), item.getStore());
        // A new listener is made on each bind so the tap opens the campaign now shown in this
        // recycled row.
        promotionView.setOnClickListener(createClickListener(item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent2, int viewType) {
        Utils.getInstance().logStep("AdapterPromotionOnCreateViewHolder");
        PromotionView view = new PromotionView(parent2.getContext());
        return new SwitchViewHolder(view);
    }

    public Object getItem(int position) {
        return promotionData.getPromotionList().get(position);
    }
}
