/*
 * List adapter that shows the display text of each MerchantOffer in a FacetItemView. setFacets
 * swaps in the list, getCount returns 0 while the list is null, and getView either builds a new
 * row or reuses a recycled one and sets its name.
 */
package com.torrivik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.brand.MerchantOffer;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.FacetItemView;

import java.util.List;

public class FacetAdapter extends BaseAdapter {
    private Context context;
    private List<MerchantOffer> facets;

    public FacetAdapter(Context context) {
        Utils.getInstance().logStep("AdapterFacet");
        this.context = context;
    }

    public void setFacets(List<MerchantOffer> facets) {
        this.facets = facets;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterFacetGetCount");
        if(facets == null){
            return 0;
        } else {
            return facets.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so a caller cannot get an offer back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterFacetGetView");
        FacetItemView facetView;
        // Logged on every bind; facets.get is called before the view check, so the list must cover
        // the position.
        AppLog.debug("FacetDisplay","display"+facets.get(position).getDisplay());
        if (convertView == null) {
            facetView = new FacetItemView(context);
            facetView.setName(facets.get(position).getDisplay());
        } else {
            facetView = (FacetItemView)convertView;
            facetView.setName(facets.get(position).getDisplay());
        }
        return facetView;
    }
}
