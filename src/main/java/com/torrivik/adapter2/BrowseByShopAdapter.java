/*
 * RecyclerView adapter that shows merchant logos from a MerchantPage as fixed-size image cards.
 * onBindViewHolder loads each logo, with the store name as fallback, and attaches a click handler.
 * The handler adds a MerchantFragment carrying that merchant's id to the container. getItemCount
 * returns 0 for a missing page or a null merchant list, and it caps the count when maxItems is
 * above zero.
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
import com.torrivik.api.model.MerchantPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ImageCardView;
import com.torrivik.view.holder.OptionViewHolder;

public class BrowseByShopAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    private MerchantPage merchantCollection;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Zero means no cap. With a cap of 8, a list of 12 shows 8, while a list of 5 shows all 5.
     */
    private int maxItems = 0;

    public BrowseByShopAdapter(Activity activity,
                               FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterBrowseByShopConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterBrowseByShopOnBindViewHolder");
        // Store name is the fallback when the logo cannot be shown.
        holder.getOptionView().loadImageWithFallback(
                merchantCollection.getMerchants().get(position).getLogo(),
                merchantCollection.getMerchants().get(position).getStore(),
                holder.getOptionView().getContext()
        );
        holder.getOptionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterBrowseByShopHolderCardImageItemClick");
                AppLog.debug("AdapterBrowseByShop", "ContainerId" + containerId);
                Fragment fragment = MerchantFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                // The merchant is read again at click time, so the id comes from whatever list the
                // page holds when the tile is tapped.
                bundle.putInt(MerchantFragment.MERCHANT_ID_KEY,
                        merchantCollection.getMerchants().get(position).getMerchant_id());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add with the tag "Merchant" keeps the current screen underneath, and
                // addToBackStack lets Back return to it.
                transaction.add(containerId, fragment, "Merchant");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterBrowseByShopOnCreateViewHolder");
        FrameLayout layout = new ImageCardView(parent.getContext());
        // Each tile has a fixed size of 144 by 60 dp, converted to pixels.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                Utils.getInstance().dpToPx(144),
                Utils.getInstance().dpToPx(60)));
        return new OptionViewHolder(layout);
    }

    public void setMerchantCollection(MerchantPage merchantCollection) {
        this.merchantCollection = merchantCollection;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterBrowseByShopGetItemCount");
        if (merchantCollection == null) {
            return 0;
        } else {
            // A page that exists but has no merchant list counts as empty and is not dereferenced.
            if(merchantCollection.getMerchants() == null){
                return 0;
            }
            // A list exactly maxItems long takes the >= branch and returns maxItems, which equals
            // its size anyway.
            if(maxItems == 0) return merchantCollection.getMerchants().size();
            else if(merchantCollection.getMerchants().size() >= maxItems){
                return maxItems;
            } else {
                return merchantCollection.getMerchants().size();
            }
        }
    }
}
