/*
 * Builds a filter drawer with three expandable facet pickers for category, sort order and
 * merchant, plus a reset link and an apply button, all inflated and wired up in the constructor.
 * Callers supply options through setCategorys, setStoreList and setupSortOptions. Each of these
 * converts its source items into MerchantOffer entries and hands them to the matching facet. The
 * getters read each facet's current MerchantOffer or index back as ids and a sort code. The apply
 * button has no behavior of its own until the host attaches a listener.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.brand.MerchantOffer;
import com.torrivik.api.model.CatalogCategory;
import com.torrivik.api.model.StoreItem;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

public class FilterDrawerPromotionAndCoupon extends BaseCustomView {

    private ExpandCollapseFacetView categoryFacet;
    private ExpandCollapseFacetView sortByFacet;
    private ExpandCollapseFacetView merchantFacet;
    private TextView resetText;
    private Button applyButton;
    private ArrayList<StoreItem> storeList;
    private ArrayList<CatalogCategory> categorys;


    /**
     * The order matters: bindViews looks up children that only exist after inflateLayout has run.
     * Reversing the two calls would leave the facet fields null, and the setName calls would then
     * throw.
     */
    public FilterDrawerPromotionAndCoupon(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);

    }

    private void applyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    private void inflateLayout() {
        // Passing this as the root attaches the layout's views directly as children of this view,
        // which is what lets findViewById in bindViews find them.
        FrameLayout.inflate(getContext(), R.layout.filter_drawer_promotion_and_coupon, this);

    }

    private void bindViews() {
        categoryFacet = (ExpandCollapseFacetView) findViewById(R.id.category_expand_filter_drawer_promotion_and_coupon);
        sortByFacet = (ExpandCollapseFacetView) findViewById(R.id.sort_by_expand_filter_drawer_promotion_and_coupon);
        merchantFacet = (ExpandCollapseFacetView) findViewById(R.id.merchant_expand_filter_drawer_promotion_and_coupon);
        resetText = (TextView) findViewById(R.id.tv_reset_filter_drawer_promotion_and_coupon);
        applyButton = (Button) findViewById(R.id.btn_apply_filter_drawer_promotion_and_coupon);

        // The facet titles come from string resources, so they follow the device language.
        categoryFacet.setName(getContext().getString(R.string.category));
        sortByFacet.setName(getContext().getString(R.string.sort_by_filter));
        merchantFacet.setName(getContext().getString(R.string.merchant));

        // Resetting first moves every facet back to index 0. It then copies getFacetDao's display
        // text onto the facet button, skipping a facet whose getFacetDao is null, and finally
        // calls reset on each. Because the index is set first, the button text is read after the
        // selection has changed.
        resetText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                categoryFacet.setIndexFacetSelect(0);
                sortByFacet.setIndexFacetSelect(0);
                merchantFacet.setIndexFacetSelect(0);
                if(categoryFacet.getFacetDao() != null)
                    categoryFacet.setButtonText(categoryFacet.getFacetDao().getDisplay());
                if(sortByFacet.getFacetDao() != null)
                    sortByFacet.setButtonText(sortByFacet.getFacetDao().getDisplay());
                if(merchantFacet.getFacetDao() != null)
                    merchantFacet.setButtonText(merchantFacet.getFacetDao().getDisplay());
                sortByFacet.reset();
                categoryFacet.reset();
                merchantFacet.reset();
            }
        });

        ArrayList<MerchantOffer> offers = new ArrayList<MerchantOffer>();
        MerchantOffer other = new MerchantOffer();
        other.setMerchantId(0);
        other.setDisplay("All");
        other.setAmount(-1);
        other.setValue("");
        offers.add(0,other);

    }

    /**
     * Builds exactly two entries, Latest at index 0 and Popular at index 1, each with id 0 and
     * amount -1, and uses the localized string as both display and value. getSort depends on this
     * order. Unlike the other facets, this list goes through setFacetDaosWithNoAll.
     */
    public void setupSortOptions() {
        String sortOptionString[] = {getContext().getString(R.string.latest), getContext().getString(R.string.popular)};
        ArrayList<MerchantOffer> offers = new ArrayList<>();
        for (int i = 0; i < sortOptionString.length; i++ ) {
            MerchantOffer offer = new MerchantOffer();
            offer.setMerchantId(0);
            offer.setDisplay(sortOptionString[i]);
            offer.setAmount(-1);
            offer.setValue(sortOptionString[i]);
            offers.add(offer);
        }
        sortByFacet.setFacetDaosWithNoAll(offers);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the BundleSavedState that onSaveInstanceState returns; any other
        // Parcelable throws ClassCastException here.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    /**
     * Returns 0 when the facet has no current offer; otherwise it returns the offer's merchantId,
     * which setCategorys filled with the category's catId. For example, a selected category with
     * catId 12 yields 12.
     */
    public int getCategoryIdSelected() {
        return categoryFacet.getFacetDao() == null ? 0 : categoryFacet.getFacetDao().getMerchantId();
    }

    /**
     * Returns 0 with no current offer, otherwise the merchantId that setStoreList copied from
     * StoreItem.getmId.
     */
    public int getMerchantIdSelected() {
        return merchantFacet.getFacetDao() == null ? 0 :merchantFacet.getFacetDao().getMerchantId();
    }

    /**
     * Maps facet index 0, which is Latest as built by setupSortOptions, to 1, and every other
     * index to 0. Selecting Popular at index 1 therefore returns 0.
     */
    public int getSort() {
        return sortByFacet.getIndexFacetSelect() == 0 ? 1 : 0;
    }

    public int getSortByPosition() {
        return sortByFacet.getIndexFacetSelect();
    }

    public MerchantOffer getSortBy() {
        return sortByFacet.getFacetDao();
    }


    public void setBtnApplyOnClickListener(OnClickListener pOnClickListener) {
        applyButton.setOnClickListener(pOnClickListener);
    }

    /**
     * Keeps the caller's list, which getCategorys returns unchanged. Each category becomes an
     * offer whose merchantId is its catId, whose display and value are its catName, and whose
     * amount is -1. A null list still calls setFacetDaos, but with an empty list rather than null.
     */
    public void setCategorys(ArrayList<CatalogCategory> categorys) {
        this.categorys = categorys;
        ArrayList<MerchantOffer> offers = new ArrayList<MerchantOffer>();
        if(categorys != null) {
            AppLog.debug("FilterDrawerPromotion", "CategorySize : " + categorys.size());
            for(int i =0; i < categorys.size(); i++) {
                AppLog.debug("FilterPromotion", "catId : " + categorys.get(i).getCatId());
                MerchantOffer offer = new MerchantOffer();
                offer.setMerchantId(categorys.get(i).getCatId());
                offer.setDisplay(categorys.get(i).getCatName());
                offer.setAmount(-1);
                offer.setValue(categorys.get(i).getCatName());
                offers.add(offer);
            }
        }
        categoryFacet.setFacetDaos(offers);
    }

    public ArrayList<CatalogCategory> getCategorys() {
        return categorys;
    }

    /**
     * Keeps the caller's list for getStoreList. Each store becomes an offer whose merchantId comes
     * from getmId and whose display and value come from getStore. A null list passes null to
     * setFacetDaos, whereas setCategorys passes an empty list in that case.
     */
    public void setStoreList(ArrayList<StoreItem> storeList) {
        this.storeList = storeList;
        if(storeList != null) {
            AppLog.debug("FilterDrawerPromotion", "StoreListSize : " + storeList.size());
            ArrayList<MerchantOffer> offers = new ArrayList<>();
            for(int i = 0; i < storeList.size(); i++) {
                MerchantOffer offer = new MerchantOffer();
                offer.setMerchantId(storeList.get(i).getmId());
                offer.setDisplay(storeList.get(i).getStore());
                offer.setAmount(-1);
                offer.setValue(storeList.get(i).getStore());
                offers.add(offer);
            }
            merchantFacet.setFacetDaos(offers);
        } else {
            merchantFacet.setFacetDaos(null);
        }
    }

    public ArrayList<StoreItem> getStoreList() {
        return storeList;
    }
}
