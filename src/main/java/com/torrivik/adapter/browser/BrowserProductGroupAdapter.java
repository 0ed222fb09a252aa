/*
 * Lists the products of the first group in a ProductPage, one row each. getCount and getItem read
 * only group index 0. getView binds each ProductDetail's name, price, shop logo and image into a
 * ProductDataListItemView, reusing a recycled row when one is passed in. setResponse must be
 * called before rows are drawn, and getCount returns 0 until it is.
 */
package com.torrivik.adapter.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.model.item.ProductDetail;
import com.torrivik.model.item.ProductPage;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductDataListItemView;

public class BrowserProductGroupAdapter extends BaseAdapter {
    /**
     * Page whose first group supplies every row; setResponse replaces it as a whole.
     */
    private ProductPage response;

    public ProductPage getResponse() {
        return response;
    }

    public void setResponse(ProductPage response) {
        this.response = response;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterBrowserProductGroupListviewDrawerGetCount");
        // The list shows nothing until a response with a first group is set. An empty group list
        // returns 0.
        if (response == null || response.getProductGroup() == null || response.getProductGroup().isEmpty()
                || response.getProductGroup().get(0) == null)
            return 0;
        AppLog.debug("LoaderDAO", "ProductGroup Size: " + response.getProductGroup().get(0).size());
        return response.getProductGroup().get(0).size();

    }

    @Override
    public Object getItem(int position) {
        // Assumes position is below the count from getCount, so the first group exists and holds
        // that index.
        return response.getProductGroup().get(0).get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterBrowserProductGroupListviewDrawerGetView");
        ProductDataListItemView productView;
        if (convertView != null) {
            // A recycled row is cast back, which assumes the list only recycles views this adapter
            // created.
            productView = (ProductDataListItemView) convertView;
        } else {
            productView = new ProductDataListItemView(parent.getContext());
        }
        ProductDetail item = (ProductDetail) getItem(position);
        productView.setTvProductName(item.getName());
        productView.setTvPrice(item.getPrice());
        productView.loadShopLogo(item.getLogoUrl(), item.getStore(), parent.getContext());
        productView.loadProductImage(item.getImageUrl(), parent.getContext());

        return productView;
    }
}
