/*
 * Shows a short list of Category tiles in BrowseCategoryView rows, each with a name and an image.
 * Tapping a tile opens a screen chosen by the tile's position, not by its content: the first tile
 * opens PromotionFragment and the second opens CouponFragment. The chosen fragment is added over
 * containerId with a back stack entry.
 */
package com.torrivik.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.model.Category;
import com.torrivik.fragment2.CouponFragment;
import com.torrivik.fragment2.PromotionFragment;
import com.torrivik.util.Utils;
import com.torrivik.view.BrowseCategoryView;
import com.torrivik.view.holder.DividerViewHolder;

import java.util.ArrayList;

public class AdapterPromotionAndCoupon extends RecyclerView.Adapter<DividerViewHolder> {
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<Category> items;

    /**
     * The context argument is not stored; items stays null until setItems, so the list is empty
     * until then.
     */
    public AdapterPromotionAndCoupon(Context context, androidx.fragment.app.FragmentManager fragmentManager,int containerId){
        Utils.getInstance().logStep("AdapterPromotionAndCouponConstructor");
        this.fragmentManager= fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(DividerViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterPromotionAndCouponOnBindViewHolder");
        holder.getDividerView().setCategoryName(items.get(position).getName());
        // The image is loaded with the row view's own context, not with one held by the adapter.
        holder.getDividerView().loadImage(items.get(position).getImage(), holder.getDividerView().getContext());
        holder.getDividerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterPromotionAndCouponBrowseCategoryItemClick");
                Bundle bd = new Bundle();
                // Both destination screens get the same single flag argument.
                bd.putBoolean("isMarginStatusBar", true);
                Fragment fragment = null;
                // Only positions 0 and 1 map to a screen; any later tile leaves fragment null, so
                // the check below makes the click do nothing.
                switch (position) {
                    case 0:
                        fragment = PromotionFragment.newInstance();
                        fragment.setArguments(bd);
                        break;
                    case 1:
                        fragment = CouponFragment.newInstance();
                        fragment.setArguments(bd);
                        break;

                }

                if (fragment != null) {
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Added without a tag, on top of the current screen, so Back returns here.
                    transaction.add(containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

    }

    @Override
    public DividerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterPromotionAndCouponOnCreateViewHolder");
        BrowseCategoryView parentView = new BrowseCategoryView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentView.setLayoutParams(params);
        return new DividerViewHolder(parentView);
    }

    /**
     * Stored by reference without notifying the adapter.
     */
    public void setItems(ArrayList<Category> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterPromotionAndCouponGetItemCount");
        if(items == null)
            return 0;
        return items.size();
    }

}
