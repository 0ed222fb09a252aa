/*
 * Alphabetical merchant list with one letter header per initial. setMerchantCollection sorts the
 * page's merchants in place by uppercased store name and then builds two maps: sectionIndex
 * (letter to first position) and positionSections (position to letter). onBindViewHolder asks
 * getSectionForPosition for each row's header, so only the first row of each letter shows one.
 * Tapping a row adds a MerchantFragment for that merchant to the container. setMerchantCollection
 * must run with a non-null list before any row binds, because sectionIndex stays null until then.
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

import com.torrivik.search.MerchantFragment;
import com.torrivik.api.model.Merchant;
import com.torrivik.api.model.MerchantPage;
import com.torrivik.util.Utils;
import com.torrivik.view.BrowseByShopView;
import com.torrivik.view.holder.GroupViewHolder;

import java.util.Collections;
import java.util.Comparator;

public class BrowseByShopIndexerAdapter extends RecyclerView.Adapter<GroupViewHolder> {

    private MerchantPage merchantCollection;
    private FragmentManager fragmentManager;
    private int containerId;
    private int maxItems = 0;
    /**
     * Maps an uppercased initial to the index of the first merchant starting with it.
     */
    androidx.collection.ArrayMap<String, Integer> sectionIndex;
    /**
     * Maps every index to its uppercased initial.
     */
    androidx.collection.ArrayMap<Integer, String> positionSections;

    public BrowseByShopIndexerAdapter(Activity activity,
                                      FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Scans every section and returns a letter only for the first row of that section, otherwise
     * "". With sorted stores Apple, avocado, Banana, sectionIndex is A→0 and B→2, so position 1
     * gives "" and position 2 gives "B".
     */
    public String getSectionForPosition(int position){
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerGetSectionHeadPosition");
        for (String section : sectionIndex.keySet()) {
            // The Integer value is unboxed for the comparison with the int position.
            if(position == sectionIndex.get(section)) return section;
        }
        return "";
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerOnBindViewHolder");
        // Final so the click listener opens the merchant bound here.
        final Merchant merchant = merchantCollection.getMerchants().get(position);

        holder.getGroupView().setShopName(merchant.getStore());
        holder.getGroupView().loadImage(merchant.getLogo(), holder.getGroupView().getContext());
        // An empty string is passed for rows that do not start a letter group.
        holder.getGroupView().setAlphabet(getSectionForPosition(position));

        holder.getGroupView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrowseByShopIndexerHolderGetBrowseByShopItemClick");
                Fragment fragment = MerchantFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                bundle.putInt(MerchantFragment.MERCHANT_ID_KEY, merchant.getMerchant_id());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment, "Merchant");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerOnCreateViewHolder");
        FrameLayout layout = new BrowseByShopView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getInstance().dpToPx(54)));
        return new GroupViewHolder(layout);
    }

    public void setMerchantCollection(MerchantPage merchantCollection) {
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerSetMerchantCollectionDao");
        this.merchantCollection = merchantCollection;
        // A null list returns before the sort, so the maps keep whatever the last successful call
        // built.
        if (merchantCollection.getMerchants() == null) {
            return;
        }

        // Sorts the page's own list, so bound positions match the order the maps were built from.
        // Uppercasing makes "apple" and "Apple" compare equal.
        Collections.sort(merchantCollection.getMerchants(), new Comparator<Merchant>() {
            @Override
            public int compare(Merchant m1, Merchant m2) {
                return(m1.getStore().toUpperCase().compareTo(m2.getStore().toUpperCase()));
            }
        });

        // First position of each initial letter, and the letter of each position
        sectionIndex = new androidx.collection.ArrayMap<String, Integer>();
        positionSections = new androidx.collection.ArrayMap<Integer, String>();
        for (int i = 0, size = merchantCollection.getMerchants().size(); i < size; i++) {
            // Takes the first character, so each store name must be non-empty, or substring
            // throws.
            String alphabet = merchantCollection.getMerchants().get(i).getStore().substring(0, 1).toUpperCase();
            // Because the list is already sorted, the first index seen for a letter is the lowest
            // one, and later rows with that letter are skipped.
            if (!sectionIndex.containsKey(alphabet))
                sectionIndex.put(alphabet, i);
            if(!positionSections.containsKey(i)){
                positionSections.put(i,alphabet);
            }
        }
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrowseByShopIndexerGetItemCount");
        if (merchantCollection == null) {
            return 0;
        } else {
            if(merchantCollection.getMerchants() == null){
                return 0;
            }
            // Same cap rule as the shop tile adapter: zero means the full list, otherwise the
            // smaller of maxItems and the size.
            if(maxItems == 0) return merchantCollection.getMerchants().size();
            else if(merchantCollection.getMerchants().size() >= maxItems){
                return maxItems;
            } else {
                return merchantCollection.getMerchants().size();
            }
        }
    }
}
