/*
 * Shows ranking categories as image tiles in RankingItemView rows, sized from the screen width.
 * Tapping a tile adds a RankingDetailFragment over containerId and passes it the tapped
 * CategoryInfo, the container id and the login flag. getItemCount can cap the list at limit, where
 * 0 means no cap; items is supplied by setItems and read again on every bind and click.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.model.CategoryInfo;
import com.torrivik.browse.RankingDetailFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.RankingItemView;
import com.torrivik.view.holder.BannerViewHolder;

import java.util.ArrayList;

public class AdapterRanking extends RecyclerView.Adapter<BannerViewHolder> {
    private ArrayList<CategoryInfo> items;
    private Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int containerId;
    /**
     * Passed on to the detail screen as isLogin; it is fixed when the adapter is constructed.
     */
    private boolean loggedIn;
    // 0 shows every item
    private int limit = 0;

    public AdapterRanking(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int containerId, boolean loggedIn) {
        Utils.getInstance().logStep("AdapterRankingConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterRankingOnBindViewHolder");
        holder.getBannerView().loadImage(items.get(position).getRankImage(), holder.getBannerView().getContext());
        holder.getBannerView().setRankingCategoryName(items.get(position).getCategoryName());
        // INVISIBLE hides the ranking title in this list but keeps its space, so tiles keep the
        // same height as where the title is shown.
        holder.getBannerView().setRankingTitleVisibility(View.INVISIBLE);
        holder.getBannerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingBrowseRankingItemClick");
                AppLog.debug("Click", "cliick");
                Fragment fragment = RankingDetailFragment.newInstance();
                Bundle bundle = new Bundle();
                // The whole CategoryInfo is passed as a Parcelable under RankingDao, so the detail
                // screen gets the item without fetching it again.
                bundle.putParcelable("RankingDao", items.get(position));
                bundle.putInt("containerId", containerId);
                bundle.putBoolean("isLogin", loggedIn);
                fragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRankingOnCreateViewHolder");
        RankingItemView parentView = new RankingItemView(parent.getContext());
        // Each tile is 44.4% of the screen width, with a height of 56.5% of that width; on a 1080
        // px wide screen this gives 479 x 270 px, because each cast truncates.
        int widthBanner = (int) (Utils.getInstance().getScreenWidth(activity) * 0.444);
        int heightBanner = (int) (widthBanner * 0.565);
        AppLog.debug("WH-Ranking", "W:" + widthBanner + " H:" + heightBanner);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(widthBanner, heightBanner);
        parentView.setLayoutParams(params);
        return new BannerViewHolder(parentView);
    }

    /**
     * Stored by reference without notifying the adapter.
     */
    public void setItems(ArrayList<CategoryInfo> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRankingGetItemCount");
        if(items == null)
            return 0;
        // With a cap, the count is the smaller of limit and the list size; limit 4 gives 4 rows
        // for 10 items and 3 rows for 3 items.
        if(limit != 0){
            if(items.size() >= limit)
                return limit;
        }
        return items.size();
    }

}
