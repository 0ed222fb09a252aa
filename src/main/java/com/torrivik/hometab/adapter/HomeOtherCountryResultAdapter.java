/*
 * Shows products from a ProductPage as ProductCardView2 cards, with the fire card and redeem parts
 * hidden. A product with status 1 shows a see-all button and, when tapped, opens
 * ProductGroupFragment for its id. Any other status opens WebviewActivity with the product
 * converted by toProductResult and the URL from setWebUrl when one is set. setProductData must
 * come before binding, and getItemCount gives 0 until then.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model2.Product;
import com.torrivik.model2.ProductPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCardView2;
import com.torrivik.view.holder.SwipeViewHolder;

import java.util.List;

public class HomeOtherCountryResultAdapter extends RecyclerView.Adapter<SwipeViewHolder> {

    private Activity activity;
    private FragmentManager fragmentManager;
    private ProductPage productData;
    private int containerId;
    private String webUrl;

    public HomeOtherCountryResultAdapter(Activity activity, FragmentManager pfragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterHomeOtherCountryResultConstructor");
        this.activity = activity;
        this.fragmentManager = pfragmentManager;
        this.containerId = containerId;
    }

    /**
     * Expects productData to be set, since unlike getItemCount it does no null check.
     */
    public Product getProduct(int position) {
        return productData.getProducts().get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final SwipeViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterHomeOtherCountryResultOnBindViewHolder");
        final Product result = getProduct(position);
        holder.getSwipeView().setLinearFireCardVisible(View.GONE);
        holder.getSwipeView().setProductName(result.getName());
        holder.getSwipeView().setOldPrice(result.getPreviousPrice());
        holder.getSwipeView().setPrice(result.getPrice());
        // The card works out the discount from the old price and the current price.
        holder.getSwipeView().updateDiscount(result.getPreviousPrice(), result.getPrice());
        holder.getSwipeView().loadProductImage(result.getImage(), holder.getSwipeView().getContext());
        holder.getSwipeView().loadMerchantImage(result.getLogo(), result.getStore(), holder.getSwipeView().getContext());
        holder.getSwipeView().hideRedeem();
        AppLog.debug("ProductOtherCountryStatus",""+result.getStatus());
        // The see-all button is set both ways because the card may be reused from a product with
        // the other status.
        if(result.getStatus()==1){
            holder.getSwipeView().showSeeAllButton(true);
        }
        else{
            holder.getSwipeView().showSeeAllButton(false);
        }

        holder.getSwipeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterHomeOtherCountryResultCardProductHomeItemClick");
                if(result.getStatus()==1) {
                    // The group screen is added through the manager that holds the parent of the
                    // first fragment, not through the adapter's own FragmentManager. If that
                    // manager has no fragments, nn stays null and the tap does nothing.
                    FragmentManager nn = null;
                    List<Fragment> ff = fragmentManager.getFragments();
                    AppLog.debug("containerIdOther", "Size:" + ff.size());
                    if(ff!=null&&ff.size()>0) {
                        for (int i = 0; i < ff.size(); i++) {
                            AppLog.debug("containerIdOther", "" + ff.get(i).getParentFragment());
                        }
                        nn=ff.get(0).getParentFragment().getFragmentManager();
                    }

                    // The group screen gets containerId and the product id, and it is added to
                    // containerId with a back-stack entry so that back returns here.
                    Fragment fragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                    bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, result.getId());
                    fragment.setArguments(bundle);
                    if(nn!=null) {
                        FragmentTransaction transaction = nn.beginTransaction();
                        transaction.add(containerId, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
                else{
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    // webUrl is read at tap time, so a later setWebUrl also applies to cards
                    // already bound; an empty or null URL is left out of the intent.
                    if (!TextUtils.isEmpty(webUrl))
                        intent.putExtra(WebviewActivity.EXTRA_WEB_URL, webUrl);
                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,  Utils.getInstance().toProductResult(result));
                    // Started for a result, so the calling Activity receives the outcome under
                    // request code 26897.
                    activity.startActivityForResult(intent, 26897);
                }
            }
        });
        // The save and price-alert controls get the whole product to act on.
        holder.getSwipeView().setIbSave(result);
        holder.getSwipeView().setIbPriceAlert(result);
    }

    @NonNull
    @Override
    public SwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterHomeOtherCountryResultOnCreateViewHolder");
        ProductCardView2 view = new ProductCardView2(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SwipeViewHolder(view);
    }

    public void setProductData(ProductPage productData) {
        this.productData = productData;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int getItemCount() {
        // A null page and a null product list both count as no cards.
        return productData == null ? 0 : (productData.getProducts() == null? 0 : productData.getProducts().size());
    }
}
