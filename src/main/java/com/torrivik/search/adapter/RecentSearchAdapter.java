/*
 * Shows recently viewed products as cards in a RecyclerView and sends a tap on a card to one of
 * two screens. The constructor loads the product list through Utils, setProducts can swap it
 * later, and getItemCount and binding both read whichever list is current. Binding fills each card
 * from the product at its position and attaches a click listener. Depending on the product's
 * status, the listener either adds a product-group fragment into the search container or starts
 * the web view activity.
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
import com.torrivik.view.RecentlyViewedItemView;
import com.torrivik.view.holder.CardViewHolder;

import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private CardViewHolder holder;
    private Activity activity;
    private List<ProductDao> products;
    private FragmentManager fragmentManager;

    public RecentSearchAdapter(Activity activity, FragmentManager fragmentManager) {
        super();
        Utils.getInstance().logStep("AdapterRecentlyViewInSearchResultConstructor");
        this.activity = activity;
        // The loaded list may be null; getItemCount reports zero in that case, so no rows are
        // bound until a non-null list is set.
        this.products = Utils.getInstance().getRecentlyViewedProducts(activity);
        this.fragmentManager = fragmentManager;
    }


    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRecentlyViewInSearchResultOnBindViewHolder");
        // Every field of the card is read from the product at the bind-time position.
        holder.getCardView().setImageProduct(products.get(position).getImageUrl());
        holder.getCardView().setProductName(products.get(position).getName());
        holder.getCardView().setPrice(products.get(position).getPrice());
        holder.getCardView().setMerchantName(products.get(position).getStore());

        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRecentlyViewInSearchResultRecentLyViewItemClick");
                // The listener keeps the bind-time position and reads the product again at click
                // time. Status 1 opens the in-app product group fragment; any other status opens
                // the web view.
                if (products.get(position).getStatus() == 1) {
                    Fragment productGroupFragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, R.id.container_search);
                    // The product is cast to Parcelable for the bundle, so a ProductDao that is
                    // not Parcelable fails here with ClassCastException at click time.
                    bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, (Parcelable) products.get(position));
                    bundle.putString(ProductGroupFragment.REFERRER_KEY, "search-result-recent");

                    productGroupFragment.setArguments(bundle);

                    // Committing after the manager has saved its state would throw
                    // IllegalStateException, so a click in that window does nothing.
                    if (!fragmentManager.isStateSaved()) {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // add rather than replace leaves the existing search content in the
                        // container, and addToBackStack(null) lets Back pop the product group off
                        // and show it again.
                        ft.add(R.id.container_search, productGroupFragment);
                        ft.addToBackStack(null);
                        ft.commit();

                    }
                } else {
                    // The web view gets the same product twice: as a parcel and as the result
                    // object built from it by toProductResultFromProduct.
                    Intent mIntent = new Intent(activity.getBaseContext(), WebviewActivity.class);
                    mIntent.putExtra("ProductDao", (Parcelable) products.get(position));
                    mIntent.putExtra("WebViewDaoManagerCollection",
                            Utils.getInstance().toProductResultFromProduct(products.get(position)));
                    mIntent.putExtra(WebviewActivity.KEY_REF, "search-result-recent");
                    activity.startActivity(mIntent);
                }
            }
        });
    }



    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRecentlyViewInSearchResultOnCreateViewHolder");
        // Every row uses the same view class, sized to wrap its content in both directions.
        FrameLayout itemView = new RecentlyViewedItemView(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        holder = new CardViewHolder(itemView);
        return holder;
    }

    /**
     * The list is only replaced here; the caller must notify the adapter so the RecyclerView
     * rebinds.
     */
    public void setProducts(List<ProductDao> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRecentlyViewInSearchResultGetItemCount");
        if (products == null)
            return 0;
        return products.size();
    }

}
