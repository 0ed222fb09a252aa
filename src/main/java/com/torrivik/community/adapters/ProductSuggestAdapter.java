/*
 * Shows suggested products from a SearchResult as cards 140 dp wide. Binding records an impression
 * in Firebase under the source given to setData, fills the card, and sets a click handler. The
 * handler records a click, saves the product as recently viewed, and opens it. Products with
 * status 1 open a ProductGroupFragment in the container through a back-stack transaction; every
 * other status opens WebviewActivity for a result. A null entry in the list leaves its card
 * unfilled apart from hiding the recommend badge.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.brand.SearchResult;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCardView2;
import com.torrivik.view.holder.SwipeViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProductSuggestAdapter extends RecyclerView.Adapter<SwipeViewHolder> {
    private Activity activity;
    private String source;
    /**
     * Used with containerId only in fragment mode, when a product with status 1 is clicked.
     */
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Source of the cards; getItemCount treats a null result or a null product list as empty.
     */
    private SearchResult productList;

    public ProductSuggestAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onBindViewHolder(SwipeViewHolder holder, int position) {
        final ProductCardView2 productCardView = holder.getSwipeView();
        // May be null; a null element records no impression and skips all binding.
        final ProductDao productDao = productList.getProducts().get(position);
        // Product 7 shown at time t writes key 7_t under Im for today's date and the current
        // source.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String id = dateFormat.format(date);
        if (productDao!=null)
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("ProductSuggestCommunity").child(id).child(source).child("Im").child(productDao.getProductId()+"_"+date.getTime()).setValue("1");
        // Runs even for null entries, so a recycled card never keeps its recommend badge.
        productCardView.hideRecommend();
        if (productDao!=null){
            productCardView.setSoldOut(productDao.getOutOfStock());
            productCardView.setProductName(productDao.getName());
            // The deal badge is always hidden here, while updateDiscount is given the previous and
            // current price.
            productCardView.getLinearHaveDiscountDeal().setVisibility(View.INVISIBLE);
            productCardView.setOldPrice(productDao.getPreviousPrice());
            productCardView.setPrice(productDao.getPrice());
            productCardView.updateDiscount(productDao.getPreviousPrice(), productDao.getPrice());
            productCardView.loadProductImage(productDao.getImageUrl(),holder.getSwipeView().getContext());
            productCardView.loadMerchantImage(productDao.getLogoUrl(),productDao.getStore(),holder.getSwipeView().getContext());
            productCardView.setLinearFireCardVisible(View.GONE);
            // The listener captures this bind's productDao; rebinding the card replaces it.
            productCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only status 1 takes the fragment path; any other value falls through to the
                    // web view.
                    if (productDao.getStatus()==1) {
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = new Date();
                        String id = dateFormat.format(date);
                        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("ProductSuggestCommunity").
                                child(id).child(source).child("Ck").child(productDao.getProductId()+"_"+date.getTime()).setValue("1");
                        Utils.getInstance().saveRecentlyViewedProduct(productDao,activity);
                        // fragment mode
                        Fragment productGroupFragment = ProductGroupFragment.newInstance();
                        Bundle bundle = new Bundle();
                        // The fragment receives the container id and the product as a Parcelable.
                        bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                        bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, productDao);
                        productGroupFragment.setArguments(bundle);
                        // The local name shadows the field; the transaction adds the fragment over
                        // the container and pushes a back-stack entry so Back removes it.
                        FragmentTransaction fragmentManager = ProductSuggestAdapter.this.fragmentManager.beginTransaction();
                        fragmentManager.add(containerId, productGroupFragment);
                        fragmentManager.addToBackStack(null);
                        fragmentManager.commit();
                    }else{
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = new Date();
                        String id = dateFormat.format(date);
                        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("ProductSuggestCommunity").
                                child(id).child(source).child("Ck").child(productDao.getProductId()+"_"+date.getTime()).setValue("1");
                        Utils.getInstance().saveRecentlyViewedProduct(productDao,activity);
                        // webview mode
                        Intent intent=new Intent(holder.getSwipeView().getContext(),WebviewActivity.class);
                        intent.putExtra(WebviewActivity.KEY_REF,"Community");
                        // The product is converted by Utils into the collection type that
                        // WebviewActivity reads.
                        intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,Utils.getInstance().toProductResultFromProduct(productDao));
                        // The result returns to the hosting activity's onActivityResult under this
                        // request code.
                        activity.startActivityForResult(intent,26897);
                    }
                }
            });

            // The save and price-alert buttons are bound to this product, while the price-alert
            // control is then hidden.
            productCardView.setIbSave(productDao);
            productCardView.setIbPriceAlert(productDao);
            productCardView.hideRedeem();
            productCardView.setPriceAlertVisibility(View.INVISIBLE);
        }
    }

    @Override
    public SwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterProductSuggestCommunityCreateViewHolder");
        FrameLayout frameLayout = new ProductCardView2(parent.getContext());
        // The width is converted from dp to pixels, so every card has the same physical width; the
        // height follows its content.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(140.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
        return new SwipeViewHolder(frameLayout);
    }

    /**
     * Rows bound after this call use the new list and analytics source.
     */
    public void setData(SearchResult productList,String source) {
        this.productList = productList;
        this.source=source;
    }

    @Override
    public int getItemCount() {
        if (productList==null)return 0;
        return productList.getProducts() == null ? 0 : productList.getProducts().size();
    }
}
