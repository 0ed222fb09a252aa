/*
 * Shows ranking categories as fixed-size image tiles on the browse main screen. The first two
 * tiles are titled as popular products and the rest as popular brands, based only on position.
 * Tapping a tile adds a RankingDetailFragment over containerId and passes it the tapped
 * CategoryInfo, the container id and the login flag. As in the other ranking lists, limit caps the
 * count, where 0 means no cap.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.browse.RankingDetailFragment;
import com.torrivik.util.Utils;
import com.torrivik.view.RankingItemView;
import com.torrivik.view.holder.BannerViewHolder;

import java.util.ArrayList;

public class AdapterRankingBrowseMain extends RecyclerView.Adapter<BannerViewHolder> {
    private ArrayList<CategoryInfo> items;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Activity activity;
    private int containerId;
    private boolean loggedIn;
    // 0 shows every item
    private int limit = 0;

    public AdapterRankingBrowseMain(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int containerId, boolean loggedIn) {
        Utils.getInstance().logStep("AdapterRankingBrowseMainConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterRankingBrowseMainOnBindViewHolder");
        holder.getBannerView().loadImage(items.get(position).getRankImage(), holder.getBannerView().getContext());
        holder.getBannerView().setRankingCategoryName(items.get(position).getCategoryName());

        // The title depends on position alone, so the list has to be ordered with the two product
        // rankings first.
        if(position == 0 || position == 1)
            holder.getBannerView().setTvRankingTitle(activity.getString(R.string.popular_product));
        else
            holder.getBannerView().setTvRankingTitle(activity.getString(R.string.popular_brand));

        // The handler captures the bind-time position and reads items again on click, so the list
        // must not change without a rebind.
        holder.getBannerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingBrowseMainBrowseRankingItemClick");
                Fragment fragment = RankingDetailFragment.newInstance();
                Bundle bundle= new Bundle();
                // The tapped CategoryInfo goes to the detail screen whole, as a Parcelable under
                // RankingDao.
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
        Utils.getInstance().logStep("AdapterRankingBrowseMainOnCreateViewHolder");
        RankingItemView parentView = new RankingItemView(parent.getContext());
        // Tiles have a fixed 144 x 81 dp size, converted to pixels, which keeps a 16:9 shape
        // whatever the screen width.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(144), Utils.getInstance().dpToPx(81));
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
        Utils.getInstance().logStep("AdapterRankingBrowseMainGetItemCount");
        if(items == null)
            return 0;
        // With a cap, the count is the smaller of limit and the list size; limit 2 gives 2 rows
        // for 5 items and 1 row for 1 item.
        if(limit != 0){
            if(items.size() >= limit)
                return limit;
        }
        return items.size();
    }
}
