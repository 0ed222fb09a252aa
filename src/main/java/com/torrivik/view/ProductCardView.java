/*
 * Fills a product card from a search result: it takes the product at a given position, finds its
 * subcategory's display name among the result's facets, loads its image, and sets which ranking,
 * price and store sections show. Status 1 shows the distributor button and the primary price row.
 * Any other status shows a store logo button with a secondary price, and falls back to a
 * distributor button labelled with the store name if the logo fails to load. The save and alert
 * buttons mirror the product's flags, and hosting code attaches click handlers through the setter
 * methods.
 */
package com.torrivik.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.model.item.ProductDao;
import com.torrivik.brand.SearchResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class ProductCardView extends BaseCustomView {

    private TextView titleText;
    private TextView primaryPriceText;
    private TextView detailTextOne;
    private TextView detailTextTwo;
    private TextView detailTextThree;
    private TextView rankText;
    private TextView searchText;

    private ImageView imageView;
    private Button btnDistributor;
    private LinearLayout linearRankingProduct;
    private LinearLayout linearImage;
    private LinearLayout linearOfficialDistributor;
    private ImageButton imageButton;
    private LinearLayout linearPrice;
    private TextView secondaryPriceText;
    private Button btnSave;
    private ImageButton btnOption;
    private Button btnPriceAlert;
    private CardView cardProductGroup;

    /**
     * A position at or past the product count binds nothing, so the card keeps whatever it last
     * showed; with 3 products, position 3 is skipped.
     */
    public void bindCard(final SearchResult result, Context context, int position) {

        if (position < result.getProducts().size()) {

            final ProductDao product = result.getProducts().get(position);

            // Stays empty when no facet matches, so a ranked card then shows a blank subcategory
            // label.
            String name = "";

            // Look up the display name of the product's subcategory among the search facets
            for (int j = 0; j < result.getSubcategoryFacets().size(); j++) {
                // Facet values are strings, so the numeric subcategory is compared through
                // String.valueOf; subcategory 12 matches a facet valued "12", and the break keeps
                // the first match.
                if (result.getSubcategoryFacets().get(j).getValue().equals(String.valueOf(product.getSubcategory()))) {
                    AppLog.debug("Search:" + result.getSubcategoryFacets().get(j).getValue() + ":" + product.getSubcategory(), "" + result.getSubcategoryFacets().get(j).getDisplay());
                    name = result.getSubcategoryFacets().get(j).getDisplay();
                    break;
                }
            }

            // Glide.with(context) ties this request to the passed context, while the price text
            // below is formatted with the view's own getContext().
            Glide.with(context)
                    .load(product.getImageUrl())
                    .into(imageView);

            // String concatenation turns a null name into the text "null" rather than throwing.
            titleText.setText("" + product.getName());

            // The product's own rank wins over its brand rank, and zero means unranked;
            // currentRank 0 with brandRank 5 shows the rank label followed by " 5".
            if (product.getCurrentRank() != 0) {
                linearRankingProduct.setVisibility(View.VISIBLE);
                searchText.setText(name);
                rankText.setText(context.getString(R.string.product_group_card_list_rank) + " " + product.getCurrentRank());
            } else if (product.getBrandCurrentRank() != 0) {
                linearRankingProduct.setVisibility(View.VISIBLE);
                searchText.setText(name);
                rankText.setText(context.getString(R.string.product_group_card_list_rank) + " " + product.getBrandCurrentRank());
            } else {
                linearRankingProduct.setVisibility(View.GONE);
            }

            // Each branch sets all four sections, so a reused card cannot keep the opposite layout
            // from an earlier bind.
            if (product.getStatus() == 1) {
                btnDistributor.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
                linearPrice.setVisibility(View.VISIBLE);
                linearImage.setVisibility(View.GONE);
                primaryPriceText.setText(Utils.getInstance().formatPrice(product.getPrice(), getContext()));
            } else {
                btnDistributor.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                linearPrice.setVisibility(View.GONE);
                linearImage.setVisibility(View.VISIBLE);
                // Only this branch sets the three detail texts; the status 1 branch leaves them at
                // whatever visibility they already had.
                detailTextOne.setVisibility(View.GONE);
                detailTextTwo.setVisibility(View.GONE);
                detailTextThree.setVisibility(View.GONE);

                Glide.with(context)
                        .load(product.getLogoUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Swaps the logo button for the distributor button showing the
                                // store name; returning false lets Glide go on with its usual
                                // failure handling on the target.
                                imageButton.setVisibility(View.GONE);
                                btnDistributor.setVisibility(View.VISIBLE);
                                btnDistributor.setText(product.getStore());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded logo on the image
                                // button itself.
                                return false;
                            }
                        })
                        .into(imageButton);
                secondaryPriceText.setText(Utils.getInstance().formatPrice(product.getPrice(), getContext()));
            }


            // Setting the selected state in both branches overwrites what a previous bind left on
            // the button.
            if (product.getHasWant()) {
                btnSave.setSelected(true);
            } else {
                btnSave.setSelected(false);
            }

            if (product.getHasAlert()) {
                btnPriceAlert.setSelected(true);
            } else {
                btnPriceAlert.setSelected(false);
            }
        }
    }

    public Button getBtnPriceAlert() {
        return btnPriceAlert;
    }

    public Button getBtnSave() {
        return btnSave;
    }

    public LinearLayout getLinearOfficialDistributor() {
        return linearOfficialDistributor;
    }

    public LinearLayout getLinearRankingProduct() {
        return linearRankingProduct;
    }

    public ImageButton getiBtnOption() {
        return btnOption;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState below; any other Parcelable
        // type throws ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wrapping the superclass state lets the framework restore the base view's own state
        // through getSuperState.
        Parcelable superState = super.onSaveInstanceState();
        return new BundleSavedState(superState);
    }

    public void setBtnOptionOnClickListener(View.OnClickListener listener) {
        btnOption.setOnClickListener(listener);
    }

    public void setBtnPriceAlertOnClick(View.OnClickListener listener) {
        btnPriceAlert.setOnClickListener(listener);
    }

    public void setBtnSaveOnClick(View.OnClickListener listener) {
        btnSave.setOnClickListener(listener);
    }

    /**
     * One listener serves the card and both store controls, so tapping the distributor or logo
     * button acts like tapping the card.
     */
    public void setProductGroupCardOnClickListener(View.OnClickListener listener) {
        cardProductGroup.setOnClickListener(listener);
        btnDistributor.setOnClickListener(listener);
        imageButton.setOnClickListener(listener);
    }

    protected ProductCardView() {
        super(null);
    }
}
