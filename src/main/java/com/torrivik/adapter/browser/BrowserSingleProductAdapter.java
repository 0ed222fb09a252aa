/*
 * Shows exactly one row, built in a ProductDataListItemView from the ProductDetail passed to
 * setProduct. getItem returns null, and getView ignores position and convertView, so setProduct
 * must be called before the list draws its row.
 */
package com.torrivik.adapter.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.product2.ProductDetail;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductDataListItemView;

public class BrowserSingleProductAdapter extends BaseAdapter {
    ProductDetail product;

    public void setProduct(ProductDetail product) {
        this.product = product;
    }

    @Override
    public int getCount() {
        // The count is 1 even before setProduct is called.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterBrowserSingleProductLisviewDrawerGetView");
        ProductDataListItemView productView;
        // A new row view is built on every call; recycled views are not reused.
        productView = new ProductDataListItemView(parent.getContext());
        productView.setTvProductName(product.getName());
        productView.setTvPrice(product.getPrice());
        productView.loadShopLogo(product.getLogo(), product.getStore(), parent.getContext());
        productView.loadProductImage(product.getImage(), parent.getContext());

        return productView;
    }
}
