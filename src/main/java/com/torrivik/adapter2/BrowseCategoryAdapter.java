/*
 * RecyclerView adapter that lists categories with their name and image. Tapping a row adds a
 * BrowseSubCategoryFragment to the container. Its arguments are the Category as a Parcelable, the
 * container id and the login flag given at construction. getItemCount returns 0 until
 * setCategories supplies a list.
 */
package com.torrivik.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.browse.BrowseSubCategoryFragment;
import com.torrivik.api.model.Category;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BrowseCategoryView;
import com.torrivik.view.holder.DividerViewHolder;

import java.util.ArrayList;

public class BrowseCategoryAdapter extends RecyclerView.Adapter<DividerViewHolder> {

    private ArrayList<Category> categories;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Fixed at construction and forwarded under the key "isLogin", so a change in login state
     * needs a new adapter.
     */
    private boolean isLoggedIn;

    public BrowseCategoryAdapter(Context context,
                                 FragmentManager fragmentManager, int containerId, boolean isLoggedIn) {
        Utils.getInstance().logStep("AdapterBrowseCategoryConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.isLoggedIn = isLoggedIn;
    }

    @Override
    public void onBindViewHolder(final DividerViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterBrowseCategoryOnBindViewHolder");
        holder.getDividerView().setCategoryName(categories.get(position).getName());
        holder.getDividerView().loadImage(categories.get(position).getImage(), holder.getDividerView().getContext());
        // A new listener is set on every bind, so a recycled row always opens the category at its
        // current position.
        holder.getDividerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrowseCategoryHolderBrowseCategoryItemClick");
                AppLog.debug("CategoryClick","yeah");
                Bundle bundle = new Bundle();
                // The Category is cast to Parcelable, so a Category that does not implement it
                // throws ClassCastException on click.
                bundle.putParcelable("browse_category_dao", (Parcelable) categories.get(position));
                bundle.putInt("containerId", containerId);
                bundle.putBoolean("isLogin", isLoggedIn);
                Fragment fragment = BrowseSubCategoryFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Added without a tag, unlike the merchant and search screens, and pushed to the
                // back stack so Back returns here.
                transaction.add(containerId, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public DividerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseCategoryOnCreateViewHolder");
        FrameLayout layout = new BrowseCategoryView(parent.getContext());
        // Height wraps the content, so row height depends on the category view's own layout.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DividerViewHolder(layout);
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrowseCategoryGetItemCount");
        // A null list counts as empty, so the RecyclerView shows nothing until setCategories is
        // called.
        if(categories == null){
            return 0;
        } else {
            return categories.size();
        }
    }
}
