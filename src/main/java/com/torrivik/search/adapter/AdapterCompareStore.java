/*
 * Backs a BaseAdapter with store offers from a ProductGroupSummary, one StoreGroupView per group
 * showing the store logo and price of its first entry. setData supplies the groups and setMaxItems
 * the row count. getView creates or reuses a view and hands it to bindItem. Tapping the go-store
 * button saves the product to recently viewed. It then opens WebviewActivity with the offer, a
 * one-product catalog from buildCompareList and a referrer derived from sourceTag.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductDetail;
import com.torrivik.model.item.ProductGroupSummary;
import com.torrivik.product2.Product;
import com.torrivik.product2.ProductCatalog;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.StoreGroupView;

import java.util.ArrayList;

public class AdapterCompareStore extends BaseAdapter {

    private Context context;
    private ProductGroupSummary productGroups;
    /**
     * Referrer sent to WebviewActivity; a click may append -group to it, and that change stays for
     * later clicks.
     */
    private String sourceTag;
    private Activity activity;
    /**
     * Starts at 0, which makes getCount return 0 until setMaxItems gives a positive value.
     */
    private int maxItems = 0;

    public AdapterCompareStore(Context context, String sourceTag, Activity activity) {
        Utils.getInstance().logStep("AdapterCompareStoreConstructor");
        this.context = context;
        this.sourceTag = sourceTag;
        this.activity = activity;
    }

    /**
     * Copies the first entry of the group at position into a Product and wraps it as the only item
     * of a new ProductCatalog; each group needs at least one entry or get(0) throws.
     */
    private ProductCatalog buildCompareList(int position) {
        Product productDao = new Product(
                productGroups.getProductGroups()[position].get(0).getProductId(),
                productGroups.getProductGroups()[position].get(0).getName(),
                productGroups.getProductGroups()[position].get(0).getDescription(),
                productGroups.getProductGroups()[position].get(0).getStore(),
                productGroups.getProductGroups()[position].get(0).getPrice(),
                productGroups.getProductGroups()[position].get(0).getImageUrl(),
                productGroups.getProductGroups()[position].get(0).getLogoUrl(),
                productGroups.getProductGroups()[position].get(0).getStatus(),
                productGroups.getProductGroups()[position].get(0).getParentId(),
                productGroups.getProductGroups()[position].get(0).getMerchantId(),
                productGroups.getProductGroups()[position].get(0).getEnableToApp(),
                productGroups.getProductGroups()[position].get(0).getSchemeAndroid(),
                productGroups.getProductGroups()[position].get(0).getCategory(),
                productGroups.getProductGroups()[position].get(0).getSubcategory()
        );
        //build one item to compare list

        ArrayList<Product> compareList = new ArrayList<>();
        compareList.add(productDao);
        ProductCatalog productCatalog = new ProductCatalog();
        productCatalog.setProductGroups(compareList);
        return productCatalog;
    }

    /**
     * Fills the view from the group's first entry and sets a new go-store listener on each call,
     * so a reused view drops the listener of its old position.
     */
    private void bindItem(StoreGroupView storeGroupView, final int position, final Context context) {
        Utils.getInstance().logStep("AdapterCompareStoreSetItemValue");
        storeGroupView.loadStoreImage(
                productGroups.getProductGroups()[position].get(0).getLogoUrl(),
                productGroups.getProductGroups()[position].get(0).getStore(),
                context);
        storeGroupView.setPrice(productGroups.getProductGroups()[position].get(0).getPrice());

        storeGroupView.setButtonGoStoreOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("Click Go Store", "Yeah");
                ProductDetail detail = productGroups.getProductGroups()[position].get(0);

                // Only these fields of the offer go into the recently viewed record; the other
                // ProductDao fields are not set here.
                ProductDao productDao = new ProductDao();
                productDao.setPrice(detail.getPrice());
                productDao.setName(detail.getName());
                productDao.setImage(detail.getImageUrl());
                productDao.setSchemeAndroid(detail.getSchemeAndroid());
                productDao.setStore(detail.getStore());
                productDao.setSubcategory(detail.getSubcategory());
                productDao.setBasePrice(detail.getBasePrice());

                Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);

                final Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("ProductGroupDao", detail);

                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, buildCompareList(position));
                // Empty or null sourceTag gives the referrer group; otherwise -group is appended
                // once. For example, home becomes home-group on the first click and stays so, and
                // a tag that already contains group goes out unchanged.
                if (TextUtils.isEmpty(sourceTag)) {
                    intent.putExtra(WebviewActivity.KEY_REF, "group");
                } else {
                    if (!sourceTag.contains("group")) {
                        sourceTag += "-group";
                    }
                    intent.putExtra(WebviewActivity.KEY_REF, sourceTag);
                }

                context.startActivity(intent);
            }
        });
    }

    public void setData(ProductGroupSummary productGroups) {
        this.productGroups = productGroups;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterCompareStoreGetCount");
        // 0 for null data; otherwise the smaller of group count and maxItems, e.g. 5 groups with
        // maxItems 3 give 3, and with maxItems 8 give 5.
        return productGroups == null ? 0 : this.productGroups.getProductGroups().length >= maxItems ? maxItems : this.productGroups.getProductGroups().length;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as item objects; this returns null and getItemId returns 0, so
        // position is the only handle on a row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Utils.getInstance().logStep("AdapterCompareStoreGetView");
        final StoreGroupView storeGroupView;
        // Both branches rebind, so a recycled view shows its new position; the cast assumes the
        // list only hands back views made here.
        if (view == null) {
            storeGroupView = new StoreGroupView(context);
            bindItem(storeGroupView, position, context);
        } else {
            storeGroupView = (StoreGroupView) view;
            bindItem(storeGroupView, position, context);
        }
        return storeGroupView;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }
}
