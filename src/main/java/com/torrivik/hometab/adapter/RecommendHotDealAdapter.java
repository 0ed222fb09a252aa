/*
 * Shows up to three cheapest-first recommendations beside a hot-deal product. setRecommendations
 * takes the first product of each product group in ProductStats, leaves out the group led by the
 * hot-deal product itself, and sorts the rest by price. Each row shows name, price and store. A
 * tap logs an analytics event keyed by the tab index and opens the product in WebviewActivity for
 * a result. The caller must call setRecommendations and then refresh the list.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model2.ProductStats;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.Utils;
import com.torrivik.view.RecommendProductView;
import com.torrivik.view.holder.MenuViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * this is class to adapter for recycle view in home page for hot deal recommendation list
 */
public class RecommendHotDealAdapter extends RecyclerView.Adapter<MenuViewHolder> {

    private ArrayList<ProductDao> products;
    private Activity activity;
    /**
     * Tab index from the last setRecommendations call; it is used as the analytics key and in the
     * web view referrer.
     */
    private int tabIndex;

    public RecommendHotDealAdapter(Activity activity, FragmentManager fm) {
        Utils.getInstance().logStep("AdapterRecommendProductForHotDealConstructor");
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder2, final int position) {
        Utils.getInstance().logStep("AdapterRecommendProductForHotDealOnBindViewHolder");
        if (products != null && products.size() > 0) {
            // Position 2 is the last row when three are shown, so its underline is hidden.
            if (position == 2) {
                holder2.getMenuView().getUnderline().setVisibility(View.INVISIBLE);
            }

            final ProductDao product = products.get(position);
            holder2.getMenuView().setName(product.getName());
            holder2.getMenuView().setPrice(product.getPrice());
            holder2.getMenuView().setShop(product.getStore());
            holder2.getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().logStep("AdapterRecommendProductForHotDealRecommendForHotDealItemClick");
                    Bundle bundle = new Bundle();
                    // The bundle key is the tab index as text; for example, tabIndex 1 stores the
                    // product id under "1".
                    bundle.putInt(String.valueOf(tabIndex), product.getProductId());
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.homeTabRecommendClick, bundle);
                    Intent intent = new Intent(holder2.getMenuView().getContext(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.KEY_REF, "hometab-" + tabIndex + "-recommend");
                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product));
                    // The result comes back to the activity's onActivityResult with request code
                    // 26897.
                    activity.startActivityForResult(intent, 26897);
                }
            });
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRecommendProductForHotDealOnCreateViewHolder");
        RecommendProductView recommendProductView =
                new RecommendProductView(parent.getContext());
        // Full width and wrap-content height make each recommendation a full-width row in the
        // list.
        recommendProductView.setLayoutParams(
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT ,
                        RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MenuViewHolder(recommendProductView);
    }

    public void setRecommendations(ProductStats productStats, ProductDao productDaoForHotDeal, int tabIndex) {
        Utils.getInstance().logStep("AdapterRecommendProductForHotDealSetProductGroupFromParentDao");
        this.tabIndex = tabIndex;
        // A new empty list is set before the null checks, so missing stats leave zero rows instead
        // of the previous recommendations.
        products = new ArrayList<>();
        if (productStats == null) {
            return;
        }
        if (productStats.getProductGroup() == null) {
            return;
        }
        for (int i = 0; i < productStats.getProductGroup().size(); i++) {
            // Each non-null group is read at index 0, so every group must hold at least one
            // product, and productDaoForHotDeal must be non-null.
            if (productStats.getProductGroup().get(i) == null) {
                continue;
            }
            // skip the group of the product that is already shown
            if (productStats.getProductGroup().get(i).get(0).getProductId() == productDaoForHotDeal.getProductId()) {

            } else {
                products.add(productStats.getProductGroup().get(i).get(0));
            }
        }
        // Prices are sorted as numbers, so the order is ascending by value.
        Collections.sort(products, new Comparator<ProductDao>() {
            @Override
            public int compare(ProductDao o1, ProductDao o2) {
                return Double.compare(o1.getPrice(), o2.getPrice());
            }
        });
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRecommendProductForHotDealGetItemCount");
        if (products == null) {
            return 0;
        } else if (products.size() <= 3) {
            return products.size();
        }
        return 3;
    }
}
