/*
 * Shows a SearchResult's products as cards in a RecyclerView and opens the tapped product. The
 * caller hands over the data through setProducts, and getItemCount reports zero until then, so
 * binding happens only for positions inside the product list. A tap records the product as
 * recently viewed. Then, depending on the product's status, it either pushes a product group
 * fragment into the caller's container through the shared FragmentManager or starts
 * WebviewActivity with the product attached.
 */
package com.torrivik.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.brand.SearchResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.MerchantProductCardView;
import com.torrivik.view.holder.PanelViewHolder;

public class MerchantAllProductAdapter extends RecyclerView.Adapter<PanelViewHolder> {
    
    private Context context;
    private Activity activity;
    private PanelViewHolder holder;
    private SearchResult products;
    private FragmentManager fragmentManager;
    /**
     * This is the layout id new fragments are added into. It is also placed in the fragment's
     * arguments, so that screen can add further screens to the same place.
     */
    private int containerId;

    public MerchantAllProductAdapter(Context context, Activity activity,
        FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterMerchantAllProductConstructor");
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId; 
    }

    @Override
    public void onBindViewHolder(PanelViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterMerchantAllProductOnBindViewHolder");
        // The card gets the whole SearchResult plus the position and picks its own item.
        holder.getPanelView().bindProduct(products, context, position);
        // Each bind sets a new listener, replacing the one from the row's previous position. The
        // position is captured at bind time and looked up in the current product list when tapped.
        holder.getPanelView().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterMerchantAllProductProdcuctMerchantCardClick");
                AppLog.debug("CardRelate", "Pos:" + position + " Status:"
                        + products.getProducts().get(position).getStatus());

                // status 1 opens the product group page, anything else the web view
                if (products.getProducts().get(position).getStatus() == 1) {
                    Utils.getInstance().saveRecentlyViewedProduct(products.getProducts().get(position), activity);

                    Fragment productGroupFragment = ProductGroupFragment.newInstance();
                    Bundle bundleProductGroupFragment = new Bundle();
                    bundleProductGroupFragment.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                    bundleProductGroupFragment.putParcelable(ProductGroupFragment.PRODUCT_KEY, products.getProducts().get(position));
                    productGroupFragment.setArguments(bundleProductGroupFragment);

                    // The fragment is added over the existing content rather than replacing it,
                    // and addToBackStack lets back remove it again.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.add(containerId, productGroupFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Utils.getInstance().saveRecentlyViewedProduct(products.getProducts().get(position), activity);

                    Intent intent = new Intent(context, WebviewActivity.class);
                    // The product is sent under two keys, once as it is and once converted by
                    // toProductResultFromProduct.
                    intent.putExtra("ProductDao", products.getProducts().get(position));
                    intent.putExtra("WebViewDaoManagerCollection",
                            Utils.getInstance().toProductResultFromProduct(products.getProducts().get(position)));
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public PanelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterMerchantAllProductOnCreateViewHolder");
        FrameLayout card = new MerchantProductCardView(parent.getContext());
        // Both dimensions wrap content, so the card's size comes from MerchantProductCardView
        // itself.
        card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
        RecyclerView.LayoutParams.WRAP_CONTENT));
        holder = new PanelViewHolder(card);
        return holder;
    }

    /**
     * Only stores the reference and raises no change notification, so the caller must notify the
     * adapter for the list to refresh.
     */
    public void setProducts(SearchResult products){
        this.products = products;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterMerchantAllProductGetItemCount");
        // A null result and a null product list both count as empty, as before the first
        // setProducts call. This keeps onBindViewHolder from running against missing data.
        if (products == null){
            return 0;
        }
        if (products.getProducts() == null){
            return 0;
        }
        return products.getProducts().size();
    }

   
}
