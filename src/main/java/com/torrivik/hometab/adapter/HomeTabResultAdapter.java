/*
 * Binds the ProductDao list of a ProductListData into ProductCardView2 cards for one home tab. The
 * owner calls setProductData with the data and the tab index, then notifies the adapter; the tab
 * index later tags web views opened from a card. Tapping a card records it as recently viewed.
 * Depending on the product's status, it then either stacks a ProductGroupFragment into the given
 * container or starts WebviewActivity.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model2.ProductListData;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCardView2;
import com.torrivik.view.holder.SwipeViewHolder;

/**
 * this is class to adapter for recycle view in home page for category productlist
 */
public class HomeTabResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int tabPosition;
    /**
     * The card created most recently by onCreateViewHolder; binding does not change it.
     */
    ProductCardView2 lastCardView;
    /**
     * Number of holders created since the last setProductData; it is only logged.
     */
    int createCount = 0;
    private FragmentManager fragmentManager;
    private Activity activity;
    private ProductListData productResult;
    /**
     * Id of the view container that ProductGroupFragment is added into; it is also passed to that
     * fragment as an argument.
     */
    private int containerId;

    public HomeTabResultAdapter(Context context, FragmentManager fm, Activity activity, int containerId) {

        Utils.getInstance().logStep("AdapterHomeTabMenuResultIDConstructor");
        this.context = context;
        this.fragmentManager = fm;
        this.activity = activity;
        this.containerId = containerId;
    }

    public void setProductData(ProductListData productResult2, int tabPosition2) {
        this.tabPosition = tabPosition2;
        // Resets the creation counter for the new data set. Nothing here notifies the
        // RecyclerView, so the caller must do that.
        createCount = 0;
        productResult = productResult2;
    }

    @Override
    public int getItemCount() {

        Utils.getInstance().logStep("AdapterHomeTabMenuResultIDGetCount");
        // A missing result and a missing product list both count as empty, so no holder is bound
        // in either case.
        if (productResult == null) {
            return 0;
        }

        if (productResult.getProductDaos() == null) {
            return 0;
        }

        return productResult.getProductDaos().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultIDOnBindViewHolder");
        AppLog.debug("PosBind","" + position);
        // The cast holds because onCreateViewHolder always returns a SwipeViewHolder.
        SwipeViewHolder holder = (SwipeViewHolder) holder2;
        ProductCardView2 view = holder.getSwipeView();
        final ProductDao product = productResult.getProductDaos().get(position);
        view.setProductName(product.getName());
        view.setOldPrice(product.getBasePrice());
        view.setPrice(product.getPrice());
        // The discount is worked out from the previous price against the current one, while
        // setOldPrice above receives the base price.
        view.updateDiscount(product.getPreviousPrice(), product.getPrice());
        view.loadProductImage(product.getImageUrl(), holder.getSwipeView().getContext());

        if(product != null) {
            view.loadMerchantImage(product.getLogoUrl(), product.getStore(), holder.getSwipeView().getContext());
        }

        // These are hidden on every bind so that no recycled card keeps them visible.
        view.setLinearFireCardVisible(View.GONE);
        view.hideRedeem();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterHomeTabMenuResultIDCardProductHomeClick");
                AppLog.debug("ProductClick", "Click");
                if (product != null) {
                    // Status 1 opens the in-app product group screen; any other status opens the
                    // product in WebviewActivity.
                    if (product.getStatus() == 1) {
                        Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                        // slide to product group
                        Fragment fragment = ProductGroupFragment.newInstance();
                        Bundle args = new Bundle();
                        args.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                        args.putParcelable(ProductGroupFragment.PRODUCT_KEY, product);
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // add, rather than replace, keeps the current fragment beneath the new
                        // one, and addToBackStack lets Back remove the group screen again.
                        fragmentTransaction.add(containerId, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else {
                        Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                        // open product result in web view
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product));
                        // The referrer names the tab; for example, tabPosition 2 gives
                        // "hometab-2".
                        intent.putExtra(WebviewActivity.KEY_REF, "hometab-" + tabPosition);
                        context.startActivity(intent);
                    }
                }
            }
        });

        view.setIbSave(product);
        view.setIbPriceAlert(product);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterHomeTabMenuResultIDOnCreateViewHolder");
        createCount = createCount + 1;
        AppLog.debug("onCreateViewHolder","countCreate" + createCount);
        lastCardView = new ProductCardView2(parent.getContext());
        return new SwipeViewHolder(lastCardView);
    }
}
