/*
 * Builds a search filter drawer with category, brand and merchant facet pickers, a minimum and
 * maximum price field, a reset link and an apply button. setDao takes a SearchResult and fills the
 * three facets from its subcategory, brand and merchant facet lists. The host reads the chosen
 * MerchantOffer from each facet and the price strings through the getters, normally from the
 * listener it attaches to the apply button. resetFilters runs the same code as tapping the reset
 * link.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.brand.MerchantOffer;
import com.torrivik.brand.SearchResult;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class FilterDrawerView extends BaseCustomView {

    private SearchResult dao;
    private ExpandCollapseFacetView brandFacet;
    private ExpandCollapseFacetView categoryFacet;
    private EditText priceMinInput;
    private EditText priceMaxInput;
    private ExpandCollapseFacetView merchantFacet;
    private Button applyButton;
    private TextView resetText;


    /**
     * inflateLayout must run before bindViews, because bindViews looks up children of the inflated
     * layout and would otherwise get null fields.
     */
    public FilterDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);

    }

    private void applyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.filter_layout_drawer, this);

    }



    private void bindViews() {
        categoryFacet = (ExpandCollapseFacetView) findViewById(R.id.categoryExpand);
        brandFacet = (ExpandCollapseFacetView)findViewById(R.id.brandExpand);
        merchantFacet = (ExpandCollapseFacetView) findViewById(R.id.merchantExpand);
        resetText = (TextView) findViewById(R.id.tvReset);
        priceMinInput = (EditText) findViewById(R.id.edtPriceMin);
        priceMaxInput = (EditText) findViewById(R.id.edtPriceMax);
        applyButton = (Button) findViewById(R.id.btnApply);

        // The facet titles are set once here from string resources; setDao later supplies only the
        // option lists.
        categoryFacet.setName(getContext().getString(R.string.category));
        brandFacet.setName(getContext().getString(R.string.brand));
        merchantFacet.setName(getContext().getString(R.string.merchant));

        // Clears both price fields, moves every facet to index 0, and refreshes each facet
        // button's text from its getFacetDao display when that is non-null. Each facet is then
        // reset. The index change comes before the text is read back, so the label reflects the
        // new selection.
        resetText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                priceMinInput.setText("");
                priceMaxInput.setText("");
                categoryFacet.setIndexFacetSelect(0);
                brandFacet.setIndexFacetSelect(0);
                merchantFacet.setIndexFacetSelect(0);
                if(categoryFacet.getFacetDao() != null)
                    categoryFacet.setButtonText(categoryFacet.getFacetDao().getDisplay());
                if(brandFacet.getFacetDao() != null)
                    brandFacet.setButtonText(brandFacet.getFacetDao().getDisplay());
                if(merchantFacet.getFacetDao() != null)
                    merchantFacet.setButtonText(merchantFacet.getFacetDao().getDisplay());
                brandFacet.reset();
                categoryFacet.reset();
                merchantFacet.reset();
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the BundleSavedState built by onSaveInstanceState; a different
        // Parcelable type throws ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public SearchResult getDao() {
        return dao;
    }

    /**
     * The SearchResult is always stored, even when null. The facets are refilled only for a
     * non-null result, so passing null leaves the previous options on screen while getDao returns
     * null.
     */
    public void setDao(SearchResult pDao) {
        this.dao = pDao;
        if(pDao != null) {
            categoryFacet.setFacetDaos(pDao.getSubcategoryFacets());
            brandFacet.setFacetDaos(pDao.getBrandFacets());
            merchantFacet.setFacetDaos(pDao.getMerchantFacets());
        }
    }

    public MerchantOffer getBrandFacetDao() {
        return brandFacet.getFacetDao();
    }

    public MerchantOffer getCategoryFacetDao() {
        return categoryFacet.getFacetDao();
    }

    public MerchantOffer getMerchantFacetDao() {
        return merchantFacet.getFacetDao();
    }

    /**
     * Returns "-1" when the field is empty; otherwise it returns the text exactly as typed. For
     * example, "250" comes back as "250", and a field holding only a space is not empty and comes
     * back as " ".
     */
    public String getPriceMax() {
        return priceMaxInput.getText().toString().equals("") ? "-1" : priceMaxInput.getText().toString() ;
    }

    /**
     * Uses the same rule as getPriceMax: an empty field gives "-1", and anything else is returned
     * unchanged.
     */
    public String getPriceMin() {
        return priceMinInput.getText().toString().equals("") ? "-1" : priceMinInput.getText().toString();
    }

    public void setButtonApplyOnClickListener(OnClickListener pOnClickListener) {
        applyButton.setOnClickListener(pOnClickListener);
    }

    /**
     * performClick calls the reset link's OnClickListener, so this clears the prices and facets
     * exactly as the tap handler set up in bindViews does.
     */
    public void resetFilters() {
        resetText.performClick();
    }

}
