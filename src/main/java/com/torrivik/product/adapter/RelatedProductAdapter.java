/*
 * Shows related products from a ProductSearchResult as cards and decides, on each tap, how the
 * chosen product opens. A product whose status is 1 is pushed as a ProductGroupFragment into
 * containerId. Any other status launches WebviewActivity with the product and a converted result
 * object. Both paths first record the product through saveRecentlyViewedProduct and tag the
 * referrer string with a related marker. The source field is shared by all rows and rewritten on
 * the first tap, so later taps on any card see the value that is already tagged.
 */
package com.torrivik.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model.item.ProductSearchResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.RelatedProductCardView;
import com.torrivik.view.holder.RelatedProductViewHolder;

public class RelatedProductAdapter
        extends RecyclerView.Adapter<RelatedProductViewHolder> {
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private
    @IdRes
    int containerId;
    /**
     * Referrer given by the creator; it may be null or empty, and card clicks overwrite it with
     * the tagged form.
     */
    private String source;
    private ProductSearchResult relatedProductData;
    private RelatedProductViewHolder lastViewHolder;

    public RelatedProductAdapter(Context context, Activity activity, FragmentManager fragmentManager,
                                 int containerId, String source) {
        Utils.getInstance().logStep("AdapterRelatedConstructor");
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.source = source;
    }

    @Override
    public void onBindViewHolder(@NonNull final RelatedProductViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRelatedOnBindViewHolder");
        // The card gets the whole result plus the index and takes its own product from the list.
        holder.getCardView().bindProduct(relatedProductData, context, position);
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterRelatedProductRelatedCardClick");
                AppLog.debug("CardRelate", "Pos:" + position + " Status:" + relatedProductData.getProducts().get(position).getStatus());
                // Status 1 opens the in-app product screen; every other value falls through to the
                // web view branch.
                if (relatedProductData.getProducts().get(position).getStatus() == 1) {
                    // Saved before navigating in both branches, so the recently viewed list is
                    // updated whichever screen opens.
                    Utils.getInstance().saveRecentlyViewedProduct(relatedProductData.getProducts().get(position), activity);
                    Fragment productGroupFragment = ProductGroupFragment.newInstance();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle productBundle = new Bundle();
                    productBundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                    productBundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, relatedProductData.getProducts().get(position));
                    // Mark the referrer as related, appending the marker only once
                    if (TextUtils.isEmpty(source)) {
                        source = "related";
                    } else if (!source.contains("related")) {
                        source = source + "-related";
                    }
                    // Traced: a null or empty source becomes "related" and "search" becomes
                    // "search-related"; a later tap sees "search-related", which already contains
                    // the marker, so it stays unchanged.
                    productBundle.putString(ProductGroupFragment.REFERRER_KEY, source);
                    productGroupFragment.setArguments(productBundle);
                    // add keeps the current screen beneath the product fragment, and the back
                    // stack entry lets Back return to it.
                    fragmentTransaction.add(containerId, productGroupFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Utils.getInstance().saveRecentlyViewedProduct(relatedProductData.getProducts().get(position), activity);
                    Intent intent = new Intent(context, WebviewActivity.class);
                    // The same product travels twice: once as is, and once in the form that
                    // toProductResultFromProduct builds, each under its own key.
                    intent.putExtra("ProductDao", relatedProductData.getProducts().get(position));
                    intent.putExtra("WebViewDaoManagerCollection", Utils.getInstance().toProductResultFromProduct(relatedProductData.getProducts().get(position)));
                    // Repeated from the fragment branch because either branch may be the first to
                    // run and so the first to tag the shared source.
                    if (TextUtils.isEmpty(source)) {
                        source = "related";
                    } else if (!source.contains("related")) {
                        source = source + "-related";
                    }
                    intent.putExtra(WebviewActivity.KEY_REF, source);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public RelatedProductViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterRelatedOnCreateViewHolder");
        // Built from the parent's context, while binding and the web view intent use the context
        // stored in the constructor.
        FrameLayout frameProductLayout = new RelatedProductCardView(viewGroup.getContext());

        // Cards take their content's width and fill the list's height, the reverse of the
        // full-width rows in the other adapters.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameProductLayout.setLayoutParams(layoutParams);
        lastViewHolder = new RelatedProductViewHolder(frameProductLayout);
        return lastViewHolder;

    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRelatedGetCount");
        // A missing result or a missing product list both give zero cards.
        if (relatedProductData == null) {
            return 0;
        } else if (relatedProductData.getProducts() == null) {
            return 0;
        } else {
            return relatedProductData.getProducts().size();
        }
    }

    public void setRelatedProductData(ProductSearchResult relatedProductData) {
        this.relatedProductData = relatedProductData;
    }
}
