/*
 * Builds a search filter drawer with category, brand and merchant facets held in a three-element
 * array at indices 0, 1 and 2. It also has price fields, a result-count label, a reset link and an
 * apply button. bindViews gives every facet the whole array and its own index through setSiblings.
 * setDao fills the three facets from a SearchResult and shows its total count. The host reads
 * selections and prices through the getters when its apply listener runs.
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

import java.text.DecimalFormat;

public class FilterDrawerViewNewDesign extends BaseCustomView {

    private SearchResult dao;
    private ExpandCollapseFacetViewNew[] facetViews;
    private EditText priceMinInput;
    private EditText priceMaxInput;
    private Button applyButton;
    private TextView resetText;
    private TextView itemCountText;

    /**
     * Inflation has to come first, since bindViews finds the facet and field views inside the
     * inflated layout.
     */
    public FilterDrawerViewNewDesign(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);
    }

    private void applyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.filter_layout_drawer_new_design, this);

    }


    private void bindViews() {
        // The array positions are fixed: 0 is category, 1 is brand and 2 is merchant. Every
        // getter, setDao and both reset paths index the array by these positions.
        facetViews = new ExpandCollapseFacetViewNew[3];
        facetViews[0] = (ExpandCollapseFacetViewNew) findViewById(R.id.expand_category_new_design);
        facetViews[1] = (ExpandCollapseFacetViewNew) findViewById(R.id.expand_brand_new_design);
        facetViews[2] = (ExpandCollapseFacetViewNew) findViewById(R.id.expand_merchant_new_design);
        resetText = (TextView) findViewById(R.id.tv_reset_filter_drawer_new_design);
        priceMinInput = (EditText) findViewById(R.id.edtPriceMinNewDesign);
        priceMaxInput = (EditText) findViewById(R.id.edtPriceMaxNewDesign);
        itemCountText = (TextView)findViewById(R.id.tv_item_count_drawer_new_design);
        applyButton = (Button) findViewById(R.id.btn_apply_filter_drawer_new_design);

        facetViews[0].setName(getContext().getString(R.string.category));
        facetViews[1].setName(getContext().getString(R.string.brand));
        facetViews[2].setName(getContext().getString(R.string.merchant));

        // Each facet receives the same shared array together with its own position in it, so it
        // can identify itself among its siblings.
        facetViews[0].setSiblings(facetViews, 0);
        facetViews[1].setSiblings(facetViews, 1);
        facetViews[2].setSiblings(facetViews, 2);

        // The reset link clears both prices, sets every facet to index 0, copies the non-null
        // getFacetDao display text onto each button, and then calls reset on all three facets.
        resetText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                priceMinInput.setText("");
                priceMaxInput.setText("");

                facetViews[0].setIndexFacetSelect(0);
                facetViews[1].setIndexFacetSelect(0);
                facetViews[2].setIndexFacetSelect(0);

                if(facetViews[0].getFacetDao() != null)
                    facetViews[0].setButtonText(facetViews[0].getFacetDao().getDisplay());
                if(facetViews[1].getFacetDao() != null)
                    facetViews[1].setButtonText(facetViews[1].getFacetDao().getDisplay());
                if(facetViews[2].getFacetDao() != null)
                    facetViews[2].setButtonText(facetViews[2].getFacetDao().getDisplay());
                facetViews[0].reset();
                facetViews[1].reset();
                facetViews[2].reset();
            }
        });
    }

    /**
     * Does less than the reset link: it only calls reset on each facet. It leaves the prices, the
     * selected indices and the button text alone. The guard skips the work if the array is missing
     * or does not hold exactly three facets.
     */
    public void resetFacets() {
        if (facetViews != null && facetViews.length == 3) {
            facetViews[0].reset();
            facetViews[1].reset();
            facetViews[2].reset();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast requires the BundleSavedState that onSaveInstanceState produces; any other type
        // throws ClassCastException.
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
     * A null result is stored but leaves the facets and the item count showing their previous
     * values. A non-null result refills all three facets and updates the count from getTotalCount.
     */
    public void setDao(SearchResult pDao) {
        this.dao = pDao;
        if(pDao != null) {
            facetViews[0].setFacetDaos(pDao.getSubcategoryFacets());
            facetViews[1].setFacetDaos(pDao.getBrandFacets());
            facetViews[2].setFacetDaos(pDao.getMerchantFacets());
            setItemCount(pDao.getTotalCount());
        }
    }

    public MerchantOffer getBrandFacetDao() {
        return facetViews[1].getFacetDao();
    }

    public MerchantOffer getCategoryFacetDao() {
        return facetViews[0].getFacetDao();
    }

    public MerchantOffer getMerchantFacetDao() {
        return facetViews[2].getFacetDao();
    }

    /**
     * An empty field yields "-1"; any other text is returned exactly as entered.
     */
    public String getPriceMax() {
        return priceMaxInput.getText().toString().equals("") ? "-1" : priceMaxInput.getText().toString() ;
    }

    public String getPriceMin() {
        return priceMinInput.getText().toString().equals("") ? "-1" : priceMinInput.getText().toString();
    }

    public void setButtonApplyOnClickListener(OnClickListener pOnClickListener) {
        applyButton.setOnClickListener(pOnClickListener);
    }

    /**
     * The "#,###" pattern groups thousands using the default locale's separator. For example,
     * 12345 is shown as "( 12,345 " followed by the items_list string and " )" in an English
     * locale, and 0 is shown as "( 0 ...".
     */
    public void setItemCount(int item) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        String items = "( " + decimalFormat.format(item) + " " + getContext().getString(R.string.items_list) + " )";
        itemCountText.setText(String.valueOf(items));
    }

}
