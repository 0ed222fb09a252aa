/*
 * Shows a list of Category names in FacetItemView rows; tapping a row opens a category search. The
 * click clears the activity's filter drawer, then adds a SearchResultFragment on top of
 * containerId, passing the category's id and name as arguments. initialize must run before any row
 * is clicked, because the click reads the fragment manager, activity and container it stores.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.model.Category;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.Utils;
import com.torrivik.view.FacetItemView;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.holder.BrowseCategoryHolder;

import java.util.ArrayList;

public class AdapterExpandBrowseCategory extends RecyclerView.Adapter<BrowseCategoryHolder> {
    private ArrayList<Category> categories;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Activity activity;
    private int containerId;
    private boolean loggedIn;

    /**
     * Used in place of a constructor argument list; without this call, a click fails on a null
     * activity or fragment manager.
     */
    public void initialize(androidx.fragment.app.FragmentManager fragmentManager, Activity activity, int containerId, boolean loggedIn){
        Utils.getInstance().logStep("AdapterExpandBrowseCategoryInit");
        this.fragmentManager = fragmentManager;
        this.activity= activity;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onBindViewHolder(BrowseCategoryHolder holder, int position) {
        Utils.getInstance().logStep("AdapterExpandBrowseCategoryOnBindViewHolder");
        holder.getBrowseCategoryView().setName(categories.get(position).getName());
        holder.getBrowseCategoryView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterExpandBrowseCategoryListWithTeextItemClick");
                // The filter drawer lives in the activity layout, not in this list, so it is
                // looked up through the activity on each click.
                FilterDrawerView filterDrawerView = activity.findViewById(R.id.filterDrawerView);
                // Clearing the drawer's data and filters before opening the search means the new
                // search starts with none of the previous filter choices.
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();
                Bundle bd = new Bundle();
                // The category id is sent as a String under sub_category_id, and the name doubles
                // as the screen title.
                bd.putString("sub_category_id", String.valueOf(categories.get(position).getCategoryId()));
                bd.putInt("itemtype", 6);
                bd.putString("title", categories.get(position).getName());
                bd.putInt("containerId", containerId);
                bd.putBoolean("isLogin", loggedIn);
                Fragment fragment = SearchResultFragment.newInstance();
                fragment.setArguments(bd);
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment is added over the current screen rather than replacing it, and it
                // goes on the back stack, so Back returns to this list.
                transaction.add(containerId, fragment, "SearchResult");
                transaction.addToBackStack(null);
                // open transition
                transaction.setTransition(4097);
                transaction.commit();
            }
        });
    }

    @Override
    public BrowseCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterExpandBrowseCategoryOnCreateViewHolder");
        FacetItemView parentView = new FacetItemView(parent.getContext());
        parentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BrowseCategoryHolder(parentView);
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter.
     */
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterExpandBrowseCategoryGetItemCount");
        // A null list is shown as empty.
        if (categories == null)
            return 0;
        return categories.size();
    }
}
