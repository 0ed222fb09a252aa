/*
 * Shows the recently viewed products kept by Utils as image items in a RecyclerView. The list is
 * loaded when the adapter is built and can be replaced through setData. A tap opens the product
 * according to its status. Status 1 goes to a ProductGroupFragment in the search container;
 * otherwise WebviewActivity opens with the product and a result collection built from it.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.Utils;
import com.torrivik.view.RecentlyViewedView;
import com.torrivik.view.holder.FooterViewHolder;

import java.util.List;

public class AdapterRecentlyView extends RecyclerView.Adapter<FooterViewHolder> {

    private FooterViewHolder viewHolder;
    private List<ProductDao> recentList;
    private FragmentManager fragmentManager;
    private Activity activity;

    public AdapterRecentlyView(Activity activity, FragmentManager fragmentManager) {
        Utils.getInstance().logStep("AdapterRecentlyViewConstructor");
        this.activity = activity;
        // Read once here; products saved to the history later show up only after setData or a new
        // adapter.
        this.recentList = Utils.getInstance().getRecentlyViewedProducts(activity);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRecentlyViewOnCreateViewHolder");
        FrameLayout layout = new RecentlyViewedView(parent.getContext());
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        viewHolder = new FooterViewHolder(layout);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FooterViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRecentlyViewOnBindViewHolder");
        holder.getFooterView().loadImage(recentList.get(position).getImageUrl(),
                holder.getFooterView().getContext());

        holder.getFooterView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRecentlyViewRecentLyViewItemClick");
                // Status 1 opens the in-app group screen; any other status goes to
                // WebviewActivity.
                if (recentList.get(position).getStatus() == 1) {
                    Fragment fragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, R.id.container_search);
                    bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, recentList.get(position));
                    bundle.putString(ProductGroupFragment.REFERRER_KEY, "search-recent");
                    fragment.setArguments(bundle);
                    // A commit after the manager has saved its state throws IllegalStateException,
                    // so the tap does nothing then.
                    if (!fragmentManager.isStateSaved()) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(R.id.container_search, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                } else {
                    Intent intent = new Intent(
                            activity.getBaseContext(),
                            WebviewActivity.class);
                    // The cast assumes the stored ProductDao is Parcelable, and the collection is
                    // built from the same product; both branches use the referrer search-recent.
                    intent.putExtra("ProductDao", (Parcelable) recentList.get(position));
                    intent.putExtra("WebViewDaoManagerCollection", Utils.getInstance().toProductResultFromProduct(recentList.get(position)));
                    intent.putExtra(WebviewActivity.KEY_REF, "search-recent");
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRecentlyViewGetItemCount");
        // A null list gives 0 rows.
        return recentList == null ? 0 : recentList.size();
    }

    /**
     * Replaces the list loaded in the constructor; rows refresh only after the adapter is
     * notified.
     */
    public void setData(List<ProductDao> recentList) {
        this.recentList = recentList;
    }
}
