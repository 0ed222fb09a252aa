/*
 * Lists the merchants of a MerchantPage as full-width image cards, each loading the merchant's
 * logo with its store value as fallback. setMerchantList supplies the page that getItemCount and
 * onBindViewHolder read. A tap adds a MerchantReviewFragment to the constructor's container,
 * passing the container id, the tapped merchant as a Parcelable and a fixed "ref" of
 * "FloatingButton". The transaction is skipped once the FragmentManager has saved its state.
 */
package com.torrivik.adapter3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.model.MerchantPage;
import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ImageCardView;
import com.torrivik.view.holder.OptionViewHolder;

public class MerchantListAdapter extends RecyclerView.Adapter<OptionViewHolder> {

    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Null until setMerchantList is called; getItemCount treats both a null page and a page whose
     * merchant list is null as empty.
     */
    private MerchantPage merchantList;
    private int maxItems = 0;

    public MerchantListAdapter(FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterMerchantListConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterMerchantListOnBindViewHolder");
        // The store value goes in as the fallback argument next to the logo; what is shown then is
        // decided by loadImageWithFallback.
        holder.getOptionView().loadImageWithFallback(merchantList.getMerchants().get(position).getLogo(), merchantList.getMerchants().get(position).getStore(), holder.getOptionView().getContext());
        holder.getOptionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterMerchantListCardImageItemClick");
                // The listener reads merchantList again when tapped, so it uses the page set at
                // tap time, indexed by the position captured at bind time.
                AppLog.debug("Position ", "ListStore" + MerchantListAdapter.this.merchantList.getMerchants().get(position).getStore());
                Fragment fragment = MerchantReviewFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("containerId", MerchantListAdapter.this.containerId);
                // The merchant object itself goes into the arguments as a Parcelable, so the
                // fragment receives it without another lookup.
                args.putParcelable("merchantListDao", MerchantListAdapter.this.merchantList.getMerchants().get(position));
                args.putString("ref", "FloatingButton");
                fragment.setArguments(args);
                // Committing after the state is saved makes FragmentManager throw
                // IllegalStateException, so a tap that arrives then, for example while the
                // activity is stopping, opens nothing.
                if (!MerchantListAdapter.this.fragmentManager.isStateSaved()) {
                    FragmentTransaction transaction = MerchantListAdapter.this.fragmentManager.beginTransaction();
                    transaction.add(MerchantListAdapter.this.containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterMerchantListonCreateViewHolder");
        FrameLayout optionView = new ImageCardView(parent.getContext());
        // -1 makes the card as wide as the list; the height is the value returned by
        // dpToPx(70.0f).
        optionView.setLayoutParams(new RecyclerView.LayoutParams(-1, Utils.getInstance().dpToPx(70.0f)));
        return new OptionViewHolder(optionView);
    }

    public void setMerchantList(MerchantPage merchantList) {
        this.merchantList = merchantList;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterMerchantListGetItemCount");
        if (this.merchantList == null) {
            return 0;
        }
        if (this.merchantList.getMerchants() == null) {
            return 0;
        }
        // a non-zero maxItems caps the count
        if (this.maxItems != 0 && this.merchantList.getMerchants().size() >= this.maxItems) {
            // With maxItems 4 and ten merchants this returns 4; with three merchants the size, 3,
            // is returned below.
            return this.maxItems;
        }
        return this.merchantList.getMerchants().size();
    }
}
