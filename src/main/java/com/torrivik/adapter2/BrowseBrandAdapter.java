/*
 * RecyclerView adapter that shows brand tiles as image cards. onBindViewHolder loads each brand
 * image, with the brand name as fallback, and attaches a click handler. The handler clears the
 * activity's filter drawer and then adds a SearchResultFragment to the given container. That
 * fragment gets arguments for the brand's category, its name and a referrer tag. getItemCount
 * returns 0 until setBrands supplies a list.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.api.model.Brand;
import com.torrivik.util.Utils;
import com.torrivik.view.FilterDrawerView;
import com.torrivik.view.ImageCardView;
import com.torrivik.view.holder.OptionViewHolder;

import java.util.ArrayList;

public class BrowseBrandAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    private Activity activity;
    private ArrayList<Brand> brands;
    private FragmentManager fragmentManager;
    /**
     * Used both as the target of the fragment transaction and as a value in the fragment's
     * arguments.
     */
    private int containerId;

    public BrowseBrandAdapter(Activity activity,
                              FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrowseBrandConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterBrowseBrandOnBindViewHolder");
        // The brand name is passed with the image URL so the card has text to fall back on.
        holder.getOptionView().loadImageWithFallback(
                brands.get(position).getBrand_image(),
                brands.get(position).getBrand_name(),
                holder.getOptionView().getContext()
        );
        holder.getOptionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is looked up in the activity, and its DAO and filters are cleared
                // before the new search opens.
                FilterDrawerView filterDrawer = (FilterDrawerView)activity.findViewById(R.id.filterDrawerView);
                filterDrawer.setDao(null);
                filterDrawer.resetFilters();
                Bundle bundle = new Bundle();
                // category_id is held as a string and parsed here, so "12" becomes 12, while a
                // non-numeric value throws NumberFormatException inside the click handler.
                bundle.putInt("categoryId", Integer.parseInt(brands.get(position).getCategory_id()));
                bundle.putInt("itemtype", 6);
                bundle.putString("title", brands.get(position).getBrand_name());
                bundle.putString("brand", brands.get(position).getBrand_name());
                bundle.putInt("containerId", containerId);
                // For example, a brand named X gives the referrer "browse-X".
                bundle.putString("referrer", "browse-"+brands.get(position).getBrand_name());
                Fragment fragment = SearchResultFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add keeps the current fragment underneath, and the back stack entry lets Back
                // remove the search result again.
                transaction.add(containerId, fragment, "SearchResult");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseBrandOnCreateViewHolder");
        FrameLayout layout = new ImageCardView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dpToPx(84)));
        return new OptionViewHolder(layout);
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrowseBrandGetItemCount");
        if(brands == null){
            return 0;
        } else {
            return brands.size();
        }
    }
}
