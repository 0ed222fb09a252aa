/*
 * Feeds a RecyclerView with trending merchants from a TrendingData, one MerchantTrendingView per
 * row, optionally capped. The host calls setData and setMaxItems, and getItemCount applies the
 * null checks and the cap. onBindViewHolder loads each merchant's image and name. A tap saves a
 * recent search, logs an analytics event and pushes a MerchantFragment for that merchant onto the
 * back stack.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.search.MerchantFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.brand.MerchantSummary;
import com.torrivik.brand.TrendingData;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.MerchantTrendingView;
import com.torrivik.view.holder.HeaderViewHolder;

public class AdapterMerchantTrending extends RecyclerView.Adapter<HeaderViewHolder> {
    private Context context;
    /**
     * Holds the holder created last; each onCreateViewHolder call overwrites it.
     */
    private HeaderViewHolder viewHolder;
    private TrendingData trendingData;
    /**
     * 0 means no limit; see getItemCount.
     */
    private int maxItems;
    private FragmentManager fragmentManager;
    private Activity activity;
    private int containerId;

    public AdapterMerchantTrending(Context context, FragmentManager fragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterMerchantTrendingConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterMerchantTrendingOnCreateViewHolder");
        FrameLayout layout = new MerchantTrendingView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        viewHolder = new HeaderViewHolder(layout);
        return viewHolder;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterMerchantTrendingOnBindViewHolder");
        // Needs setData with a non-null merchant list; getItemCount returns 0 without one.
        final MerchantSummary merchant = trendingData.getTrendingMerchants().get(position);
        AppLog.debug("MerchantName", merchant.getMerchantName());
        AppLog.debug("MerchantUrl", merchant.getMerchantImage());
        holder.getHeaderView().loadImageWithFallback(merchant.getMerchantImage(),
                merchant.getMerchantName(), holder.getHeaderView().getContext());

        holder.getHeaderView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterMerchantTrendingMerchantTrendingItemClick");
                // Saves a label of store_for_search and the merchant name with the merchant id and
                // type 4.
                Utils.getInstance().saveRecentSearch(context.getString(R.string.store_for_search) + " - " + merchant.getMerchantName(), merchant.getMerchantId(), 4, activity);
                // Looked up again by the position captured at bind time, so it matches merchant as
                // long as the list hasn't changed since binding.
                MerchantSummary merchantTopSale = trendingData.getTrendingMerchants().get(position);
                AppLog.debug("Merchant", "Click:" + merchantTopSale.getMerchantId());
                Bundle params = new Bundle();
                // Logs the search event with this key set to 1.
                params.putString(AnalyticsTracker.review2CampaignSlidingBanner, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.search, params);

                Fragment fragment = MerchantFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                // MerchantFragment gets the merchant id under its own key; containerId is
                // forwarded in the arguments.
                bundle.putInt(MerchantFragment.MERCHANT_ID_KEY, merchantTopSale.getMerchantId());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment goes into container_search, not containerId; the stored containerId
                // travels only in the arguments.
                transaction.add(R.id.container_search, fragment, "Merchant");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterMerchantTrendingGetItemCount");
        // 0 for null data or list, the full size when maxItems is 0, else the smaller of size and
        // maxItems: 10 merchants with maxItems 6 show 6.
        return trendingData == null ? 0 : trendingData.getTrendingMerchants() == null ? 0 : (maxItems == 0 ? trendingData.getTrendingMerchants().size() : trendingData.getTrendingMerchants().size() >= maxItems ? maxItems : trendingData.getTrendingMerchants().size());
    }

    /**
     * Rows refresh only after the caller notifies the adapter.
     */
    public void setData(TrendingData trendingData) {
        this.trendingData = trendingData;
    }
}
