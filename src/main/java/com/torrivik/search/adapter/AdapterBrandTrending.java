/*
 * Feeds a RecyclerView with trending brands from a TrendingData, one BrandTrendingView per row,
 * optionally capped. The host supplies the data through setData and the cap through setMaxItems.
 * getItemCount reads both, and onBindViewHolder indexes the brand list by position. Tapping a row
 * records a recent search, resets the activity's filter drawer and logs an analytics event. It
 * then pushes a SearchResultFragment for that brand into the given container, on the back stack.
 */
package com.torrivik.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.brand.BrandInfo2;
import com.torrivik.brand.TrendingData;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BrandTrendingView;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.holder.EditViewHolder;

public class AdapterBrandTrending extends RecyclerView.Adapter<EditViewHolder> {
    private Context context;
    private FragmentActivity activity;
    private TrendingData trendingData;
    /**
     * Upper bound on rows shown; 0, the default, means no cap (see getItemCount).
     */
    private int maxItems;
    private FragmentManager fragmentManager;
    private boolean isLogin;
    private int containerId;

    public AdapterBrandTrending(Context context, FragmentActivity activity, FragmentManager fragmentManager, int containerId, boolean isLogin) {
        Utils.getInstance().logStep("AdapterBrandTrendingConstructor");
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.isLogin = isLogin;
        this.containerId = containerId;
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrandTrendingOnCreateViewHolder");
        // Each row is a new BrandTrendingView that spans the list width and takes its own content
        // height.
        FrameLayout layout = new BrandTrendingView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        EditViewHolder viewHolder = new EditViewHolder(layout);

        return viewHolder;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterBrandTrendingOnBindViewHolder");
        // Needs setData with a non-null brand list first; getItemCount returns 0 without one, so
        // binding isn't reached then.
        final BrandInfo2 brandInfo = trendingData.getTrendingBrands().get(position);
        holder.getEditView().loadTrendingImage(brandInfo.getBrandImage(), brandInfo.getBrandName(), holder.getEditView().getContext());
        // brandInfo is captured final, so the listener acts on the brand bound at this time; a
        // later rebind replaces the listener.
        holder.getEditView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterBrandTrendingBrandTrendingItemClick");
                // Saves a label built from brand_for_search and the brand name with the brand id
                // and type 5, the same value sent as itemtype below.
                Utils.getInstance().saveRecentSearch(context.getString(R.string.brand_for_search) + " - " + brandInfo.getBrandName(), brandInfo.getBrandId(), 5, activity);
                // Assumes the activity layout holds filterDrawerView; its dao is cleared and its
                // filters reset so the new search starts unfiltered.
                FilterDrawerView filterDrawerView = activity.findViewById(R.id.filterDrawerView);
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();
                //clear Filter

                Bundle params = new Bundle();
                params.putString(AnalyticsTracker.trendingBrand, "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.search, params);

                // Title and brand both carry the brand name, and containerId lets the results
                // screen open more screens in the same container.
                Bundle bundle = new Bundle();
                bundle.putString("title", brandInfo.getBrandName());
                bundle.putString("brand", brandInfo.getBrandName());
                bundle.putInt("itemtype", 5);
                bundle.putInt("containerId", containerId);

                bundle.putBoolean("isLogin", isLogin);
                AppLog.debug("IS_LOGIN", "" + isLogin);

                Fragment fragment = SearchResultFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add keeps the current screen underneath, and addToBackStack(null) lets back
                // remove the results.
                transaction.add(containerId, fragment, "SearchResult");
                transaction.addToBackStack(null);
                transaction.setTransition(4097);
                transaction.commit();
            }

        });
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrandTrendingGetItemCount");
        // 0 when the data or its list is null, the full size when maxItems is 0, else the smaller
        // of size and maxItems: 12 brands with maxItems 8 give 8, 3 brands give 3.
        return trendingData == null ? 0 : trendingData.getTrendingBrands() == null ? 0 : (maxItems == 0 ? trendingData.getTrendingBrands().size() : trendingData.getTrendingBrands().size() >= maxItems ? maxItems : trendingData.getTrendingBrands().size());
    }

    /**
     * Doesn't notify the RecyclerView, so rows refresh only after the caller notifies the adapter.
     */
    public void setData(TrendingData trendingData) {
        this.trendingData = trendingData;
    }
}
