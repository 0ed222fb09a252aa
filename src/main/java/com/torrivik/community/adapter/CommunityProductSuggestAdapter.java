/*
 * Shows suggested products as fixed-width ProductSuggestView cards, each bound from a Promotion in
 * the HomeData tab list that setSuggestData supplies. A card shows the promotion's image and name,
 * the merchant logo and saved state from the promotion's product, and a price taken from the
 * promotion or, when that is 0.0, from the product. Tapping save toggles the product's saved state
 * through Utils. Tapping the card first records the product as recently viewed. It then opens
 * ProductGroupFragment when the product's status is 1, and otherwise a WebviewActivity whose
 * referrer carries the community id.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model2.HomeData;
import com.torrivik.model2.Promotion;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductSuggestView;
import com.torrivik.view.holder.ChartViewHolder;

public class CommunityProductSuggestAdapter extends RecyclerView.Adapter<ChartViewHolder> {

    /**
     * Used to build and start the web view intent. The activity field is used for the
     * recently-viewed record instead.
     */
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;
    private HomeData suggestData;
    /**
     * Set through setCommunityId and 0 until then. It is appended to "Community-" as the web view
     * referrer, so community 12 gives "Community-12".
     */
    private int communityId;
    private int containerId;

    /**
     * Counts the holders created since the last setSuggestData, for the debug log only.
     */
    int createCount = 0;

    public CommunityProductSuggestAdapter(Context context, FragmentManager fm, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterCommunityProductSuggestConstructor");

        this.context = context;
        this.fragmentManager = fm;
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(final ChartViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterCommunityProductSuggestOnBindViewHolder");
        Promotion promotion = suggestData.getProductHomeTabs().get(position);
        final ProductDao productBean = promotion.getProductBean();

        holder.getChartView().loadProductImage(promotion.getImage(), holder.getChartView().getContext());
        holder.getChartView().setProductName(promotion.getName());
        // getProductBean() may be null, so productBean is guarded against null here as in the
        // later code.
        if (productBean != null) {
            holder.getChartView().loadMerchantImage(productBean.getLogoUrl(), productBean.getStore(), holder.getChartView().getContext());
        }

        // The null check comes first, so a missing product never reaches getHasWant and shows the
        // save button unselected.
        if (productBean != null && productBean.getHasWant()) {
            holder.getChartView().setBtnSaveSelected(true);
        } else {
            holder.getChartView().setBtnSaveSelected(false);
        }

        holder.getChartView().setBtnSaveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityProductSuggestCommunityProductSuggestItemBtnSaveClick");
                // The product is read again at click time and may be null; it goes to the toggle
                // as is.
                ProductDao productBean = suggestData.getProductHomeTabs().get(position).getProductBean();
                Utils.getInstance().toggleProductSaveButton(holder.getChartView().getIbSave(), productBean);
            }
        });

        // Example: with a promotion price of 149, the promotion's base price becomes the previous
        // price. With a promotion price of 0.0 and a product priced 199, both prices come from the
        // product instead.
        if (promotion.getPrice() != 0.0) {
            holder.getChartView().setPreviousPrice(promotion.getBasePrice());
            holder.getChartView().setPrice(promotion.getPrice());
        } else {
            if (productBean != null) {
                holder.getChartView().setPreviousPrice(productBean.getPreviousPrice());
                holder.getChartView().setPrice(productBean.getPrice());
            }
        }

        holder.getChartView().setCardOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterCommunityProductSuggestCommunityProductSuggestItemCardClick");
                ProductDao productBean = suggestData.getProductHomeTabs().get(position).getProductBean();

                // A card whose promotion has no product ignores taps.
                if (productBean != null) {
                    // Status 1 opens the in-app product group screen and any other status opens
                    // the web view. Both branches save the product as recently viewed first.
                    if (productBean.getStatus() == 1) {
                        AppLog.debug("CardListClick", "status:" + productBean.getStatus());

                        // save recently view
                        Utils.getInstance().saveRecentlyViewedProduct(productBean, activity);

                        // go productgroup
                        Fragment fragment = ProductGroupFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                        // The whole product goes into the arguments as a Parcelable, together with
                        // the container id.
                        bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, productBean);
                        fragment.setArguments(bundle);

                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(containerId, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        // save recently view
                        Utils.getInstance().saveRecentlyViewedProduct(productBean, activity);

                        // go web view
                        Intent wv = new Intent(context, WebviewActivity.class);
                        // The product is converted to a product result for the web view extra, and
                        // the referrer is built from communityId.
                        wv.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(productBean));
                        wv.putExtra(WebviewActivity.KEY_REF, "Community-" + communityId);
                        context.startActivity(wv);
                    }
                }
            }
        });
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterCommunityProductSuggestOnCreateViewHolder");
        createCount++;
        AppLog.debug("AdapterCommunityProductSuggest", "countCreate" + createCount);
        ProductSuggestView productSuggestView = new ProductSuggestView(parent.getContext());
        // The width is fixed at 145dp converted to pixels, and the height wraps the content.
        productSuggestView.setLayoutParams(new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(145.0F), RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ChartViewHolder(productSuggestView);
    }

    public void setSuggestData(HomeData suggestData) {
        this.suggestData = suggestData;
        // Resets the debug counter for each new data set. Like the other setters, it does not
        // notify the adapter.
        createCount = 0;
    }

    public void setCommunityId(int communityId) {
        this.communityId = communityId;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommunityProductSuggestGetItemCount");
        if (suggestData == null) return 0;
        if (suggestData.getProductHomeTabs() == null) return 0;
        return suggestData.getProductHomeTabs().size();
    }
}
