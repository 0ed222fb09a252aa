/*
 * Shows product search results as a scrolling list and turns taps on them into navigation. Besides
 * one row per product, it can insert a recently-viewed banner row and a reviews row, so list
 * positions and product indexes drift apart. getItemCount and getItemViewType place these extra
 * rows, and onBindViewHolder maps positions back to product indexes using the same rules. The
 * fields resultData, reviewIds and bannerList are shared by all three methods and must agree.
 * Product taps either add a fragment to the shared container or start WebviewActivity, depending
 * on the product's status and whether the user is logged in.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.brand.SearchResult;
import com.torrivik.model.item.ProductDao;
import com.torrivik.search.ProductCommentFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCardView;
import com.torrivik.view.ProductGroupCardView2;
import com.torrivik.view.RecentSearchResultView;
import com.torrivik.view.ReviewSearchResultView;
import com.torrivik.view.holder.EmptyStateViewHolder;
import com.torrivik.view.holder.PlainViewHolder;
import com.torrivik.view.holder.ReviewViewHolder;
import com.torrivik.view.holder.ToolbarViewHolder;

import java.util.List;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Used for the fragment transactions opened from card and option clicks, and also handed to
     * the review and banner row views.
     */
    private FragmentManager fragmentManager;

    private Context context;

    /**
     * Id of the container that ProductGroupFragment and ProductCommentFragment are added to; it is
     * also used to find the fragment currently shown there.
     */
    private int containerId;

    /**
     * Fixed at construction; when false, the save, price alert and card taps only show the login
     * popup, and the price section of a card is not set up.
     */
    private boolean loggedIn;

    /**
     * Null until setSearchResult is called; while it is null, getItemCount returns 0, so no row is
     * requested.
     */
    SearchResult resultData;

    /**
     * When non-empty and there are more than two products, a banner row is added at position 2.
     */
    private List<ProductDao> bannerList;

    /**
     * Sent as the referrer for product taps; a null or empty keyword is sent as "search" instead.
     */
    private String keyword = null;

    /**
     * When non-empty and there are at least five products, a reviews row is added to the list.
     */
    private int[] reviewIds;

    /**
     * Holds the most recently created product holder; it is only assigned in onCreateViewHolder.
     */
    private ToolbarViewHolder productHolder;

    private Activity activity;

    /**
     * Counts the holders created since the last setSearchResult call; it is only used for debug
     * logging.
     */
    int createCount = 0;

    public SearchResultListAdapter(Context context, FragmentManager fragmentManager, Activity activity, int containerId, boolean loggedIn, String keyword) {
        Utils.getInstance().logStep("AdapterSearchResultListConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
        this.keyword = keyword;
        this.activity = activity;

        // Read once here, so products viewed later affect the banner row only after a new adapter
        // is built.
        bannerList = Utils.getInstance().getRecentlyViewedProducts(activity);
    }

    /**
     * Scans the brand facets in order and compares names case-insensitively. For the first match,
     * it returns the logo resolved through getBrandImageUrl, so "ACME" matches a facet "acme". It
     * returns null when there are no facets, when name is null, or when nothing matches.
     */
    public String findBrandLogo(String name, SearchResult result){
        Utils.getInstance().logStep("AdapterSearchResultListFindBrandLogo");
        if(result.getBrandFacets() != null) {
            for (int i = 0; i < result.getBrandFacets().size(); i++) {
                if (result.getBrandFacets().get(i).getValue() != null && name != null) {
                    if (result.getBrandFacets().get(i).getValue().toLowerCase().equals(name.toLowerCase())) {
                        return Utils.getInstance().getBrandImageUrl(result.getBrandFacets().get(i).getLogo());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the array reference only and does not notify the adapter; the caller must refresh the
     * list for the row count to change.
     */
    public void setReviewIds3(int[] ids){
        this.reviewIds = ids;
    }

    /**
     * Replaces the data and resets the creation counter, but does not notify the adapter itself.
     */
    public void setSearchResult(SearchResult searchResult){
        resultData = searchResult;
        createCount = 0;
    }

    /**
     * Returns the product count plus one reviews row (at least five products and non-empty
     * reviewIds) plus one banner row (more than two products and non-empty bannerList). For
     * example, 10 products with both extras gives 12, 4 products with both gives 5 (banner only),
     * and 2 products gives 2. Both return branches compute the same sum.
     */
    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterSearchResultListGetItemCount");
        if(resultData == null){
            return 0;
        }else if(resultData.getProducts() == null){
            return 0;
        }else if(resultData.getProducts().size() == 0){
            return 0;
        }else{
            int countneeded = 0;
            if (resultData.getProducts().size() >= 5) {
                if (reviewIds != null) {
                    if(reviewIds.length > 0){
                        countneeded = 1;
                    }
                }
            }
            if (resultData.getProducts().size() > 2) {
                if(bannerList.size() > 0){
                    countneeded = countneeded +1;
                }
                return resultData.getProducts().size() + countneeded;
            } else {
                return resultData.getProducts().size() + countneeded;
            }
        }
    }

    /**
     * Returns 1 for the reviews row, 2 for the banner row and 0 for product rows. The reviews row
     * sits at position 6 when the banner also exists, because the banner takes position 2.
     * Otherwise it takes position 2 itself. resultData is not null-checked here; RecyclerView only
     * asks about positions below getItemCount, which is 0 while it is null.
     */
    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterSearchResultListGetItemViewType");
        if (resultData.getProducts().size() >= 5) {
            if (reviewIds != null) {
                if (reviewIds.length > 0) {
                    if(bannerList.size() > 0){
                        if (position == 6) {
                            return 1;
                        }
                    }else{
                        if (position == 2) {
                            return 1;
                        }
                    }
                }
            }
        }

        if (resultData.getProducts().size() > 2) {
            if(bannerList.size() > 0) {
                if (position == 2) {
                    return 2;
                }
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterSearchResultListOnBindViewHolder");
        // The reviews row needs only the ids; the view it was built with in onCreateViewHolder
        // does the rest.
        if (holder instanceof ReviewViewHolder) {
            ((ReviewViewHolder) holder).getReviewView().setReviewIds(reviewIds);

        } else if (holder instanceof EmptyStateViewHolder) {
            final ProductCardView card = ((EmptyStateViewHolder) holder).getEmptyStateView();

            // With a banner row, positions 3 to 5 are shifted down by one and positions above 6 by
            // two. Positions 0, 1 and 6 are passed unchanged.
            if(bannerList.size() > 0){
                if(position > 2 && position < 6 ){
                    card.bindCard(resultData, context , (position-1));
                }else if(position > 6){
                    card.bindCard(resultData, context , (position-2));
                }else{
                    card.bindCard(resultData, context , (position));
                }
            }else{
                // Without a banner, a non-empty reviewIds shifts positions after 2 down by one, so
                // position 3 binds product index 2.
                if (reviewIds != null) {
                    if(reviewIds.length > 0){
                        if(position > 2){
                            position--;//minus one for review innjector
                            card.bindCard(resultData, context , position);
                        }else{
                            card.bindCard(resultData, context , position);
                        }
                    }else{
                        card.bindCard(resultData, context , position);
                    }
                }else{
                    card.bindCard(resultData, context , position);
                }
            }

            final ProductDao product = resultData.getProducts().get(position) ;

            card.setBtnSaveOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListBtnSaveClick");
                    // The save button is passed along so that toggleProductSave can update it for
                    // this product.
                    if(loggedIn){
                        Utils.getInstance().toggleProductSave(card.getBtnSave(),product);
                    }else{
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });

            card.setBtnPriceAlertOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListBtnPriceAlertClick");
                    if(loggedIn){
                        Utils.getInstance().toggleProductPriceAlert(card.getBtnPriceAlert(),product);
                    }
                    else{
                                Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });

            card.setProductGroupCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListClick");
                    if(loggedIn){
                        // Status 1 opens ProductGroupFragment in the container; any other status
                        // opens WebviewActivity with the product converted by
                        // toProductResultFromProduct.
                        if(product.getStatus() == 1) {
                            Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                            Fragment fragment = ProductGroupFragment.newInstance();

                            Bundle b = new Bundle();
                            b.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                            b.putParcelableArrayList(ProductGroupFragment.FACET_LIST_KEY, resultData.getSubcategoryFacets());
                            b.putParcelable(ProductGroupFragment.PRODUCT_KEY, product);

                            if(TextUtils.isEmpty(keyword)){
                                b.putString(ProductGroupFragment.REFERRER_KEY,"search");
                            }else{
                                b.putString(ProductGroupFragment.REFERRER_KEY,keyword);
                            }

                            fragment.setArguments(b);

                            // Before the new fragment is added, the filter bar of the fragment now
                            // in the container gets a top margin equal to the status bar height.
                            // This happens only on API 21 and above, and only if that fragment,
                            // its view and the bar all exist.
                            Fragment fragment1 = fragmentManager.findFragmentById(containerId);
                            if(fragment1!= null){
                                if(fragment1.getView()!= null){
                                    LinearLayout linearLayout = ((LinearLayout)fragment1.getView().findViewById(R.id.linear_filter_search_result));
                                    if(linearLayout != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(0, Utils.getInstance().getStatusBarHeight(), 0, 0);
                                            linearLayout.setLayoutParams(params);
                                        }
                                    }
                                }
                            }

                            // A commit after the state is saved would throw IllegalStateException,
                            // so in that state the tap adds nothing.
                            if(!fragmentManager.isStateSaved()){
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.add(containerId,fragment);
                                ft.addToBackStack(null);
                                ft.commit();
                            }
                        }else{
                            Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                            Intent intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product) );

                            if(TextUtils.isEmpty(keyword)){
                                intent.putExtra(WebviewActivity.KEY_REF,"search");
                            }else{
                                intent.putExtra(WebviewActivity.KEY_REF,keyword);
                            }

                            // The launching activity gets its result in onActivityResult under
                            // request code 26897.
                            activity.startActivityForResult(intent, 26897);
                        }

                    }
                    else{
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });

            // Opens a popup anchored to the option button with a single comment entry. It is
            // shifted 52 dp to the left and sized to 100 dp of content width.
            card.setBtnOptionOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListSetBtnOptionClick");
                    final ListPopupWindow listPopupWindow = new ListPopupWindow(activity);

                    String[] arr  = {activity.getString(R.string.comment_cap)};

                    listPopupWindow.setAdapter(new ArrayAdapter<String>(activity,
                            R.layout.text_list, arr));
                    listPopupWindow.setAnchorView(card.getiBtnOption());
                    listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    listPopupWindow.setHorizontalOffset(Utils.getInstance().dpToPx(-52));
                    listPopupWindow.setContentWidth(Utils.getInstance().dpToPx(100));

                    listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Only index 0 exists. It adds ProductCommentFragment with the
                            // container, product and merchant ids, then dismisses the popup.
                            switch (i){
                                case 0:
                                    Fragment fragment = ProductCommentFragment.newInstance();
                                    Bundle b = new Bundle();
                                    b.putInt("containerId", containerId);
                                    b.putInt("productId", product.getProductId());
                                    b.putInt("merchantId", product.getMerchantId());

                                    fragment.setArguments(b);
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.add(containerId,fragment);
                                    ft.addToBackStack(null);
                                    ft.commit();

                                    listPopupWindow.dismiss();

                                    break;
                            }
                        }
                    });
                    listPopupWindow.show();
                }
            });

        } else if(holder instanceof ToolbarViewHolder) {
            final ProductGroupCardView2 groupCard = ((ToolbarViewHolder) holder).getToolbarView();

            // map the adapter position back to a product index, skipping the inserted banner/review rows
            ProductDao tmpProduct = null;
            // With a banner: subtract one when past the banner and either before the reviews row
            // or with no reviews row present. Subtract two past the reviews row. For 10 products
            // with reviews, positions 3 to 5 map to 2 to 4, position 7 to 5 and position 11 to 9.
            // Positions 0 and 1 map directly.
            if (bannerList.size() > 0) {
                if (position > 2 && (position < 6 || reviewIds == null || reviewIds.length == 0 || resultData.getProducts().size() < 5)) {
                    position--;
                    tmpProduct = resultData.getProducts().get(position);
                } else if (position > 6) {
                    position -= 2;
                    tmpProduct = resultData.getProducts().get(position);
                } else {
                    if(resultData.getProducts().size() > position){
                        tmpProduct = resultData.getProducts().get(position);
                    }
                }
            }else{

                // Without a banner, the reviews row exists only with at least five products, and
                // then positions after 2 shift by one. The bounds checks leave tmpProduct null
                // rather than reading past the list.
                if (reviewIds != null) {
                    if(reviewIds.length > 0 && resultData.getProducts().size() >= 5){
                        if(position > 2){
                            position--;
                            if(position < resultData.getProducts().size()) {
                                tmpProduct = resultData.getProducts().get(position);
                            }
                        }else{
                            if(position < resultData.getProducts().size()) {
                                tmpProduct = resultData.getProducts().get(position);
                            }
                        }
                    }else{
                        if(position < resultData.getProducts().size()) {
                            tmpProduct = resultData.getProducts().get(position);
                        }
                    }
                }else{
                    if(position < resultData.getProducts().size()) {
                        tmpProduct = resultData.getProducts().get(position);
                    }
                }
            }

            // When no product maps to this position, the card is left as it was, and neither its
            // contents nor its listeners are set.
            if(tmpProduct != null) {
                final ProductDao product = tmpProduct;

                groupCard.setProductImage(product.getImageUrl());
                groupCard.setProductName(product.getName());

                groupCard.setBrandImage(findBrandLogo(product.getBrand(),resultData));
                // The rating is the sum divided by the review count, computed only when the count
                // is non-zero; otherwise it is 0. The text shows the count in parentheses, for
                // example "(12)".
                if(product.getPdCountReview()!=0) {
                    groupCard.setRatingBarRate(product.getPdSumRate() / product.getPdCountReview());
                    groupCard.setRatingText(String.valueOf("(" + product.getPdCountReview() + ")"));
                }else{
                    groupCard.setRatingBarRate(0);
                    groupCard.setRatingText(String.valueOf("(" + product.getPdCountReview() + ")"));
                }

                // A non-zero overall rank takes precedence over the brand rank. Ranks 1 to 3 show
                // the matching flag, and any other non-zero rank hides the flag.
                if(product.getCurrentRank() != 0){
                    AppLog.debug("RankProduct",product.getCurrentRank()+ ":" + position);
                    groupCard.setFlagVisiblity(View.VISIBLE);
                    if(product.getCurrentRank() == 1){
                        groupCard.setFlagOne();
                    }else if(product.getCurrentRank() == 2){
                        groupCard.setFlagTwo();
                    }else if(product.getCurrentRank() == 3){
                        groupCard.setFlagThree();
                    }else{
                        groupCard.setFlagVisiblity(View.GONE);
                    }
                }else {
                    if (product.getBrandCurrentRank() != 0) {
                        AppLog.debug("RankProduct", product.getBrandCurrentRank() + ":" + position);
                        groupCard.setFlagVisiblity(View.VISIBLE);
                        if (product.getBrandCurrentRank() == 1) {
                            groupCard.setFlagOne();
                        } else if (product.getBrandCurrentRank() == 2) {
                            groupCard.setFlagTwo();
                        } else if (product.getBrandCurrentRank() == 3) {
                            groupCard.setFlagThree();
                        } else {
                            groupCard.setFlagVisiblity(View.GONE);
                        }
                    }else{
                        groupCard.setFlagVisiblity(View.GONE);
                    }
                }

                // These two markers are hidden on every bound card in this list.
                groupCard.setIvOvalReduceVisibility(View.GONE);
                groupCard.setTvMerchantSuggestVisibility(View.GONE);

                groupCard.setHasSave(product.getHasWant());
                groupCard.setHasAlert(product.getHasAlert());

                if (loggedIn) {

                    // Status 1 shows the starting price, the rating and the all-shops button.
                    // Other statuses show the merchant logo, the current and previous price, and
                    // the reduction. The previous price is hidden when it is 0.
                    if (product.getStatus() == 1) {
                        groupCard.showRating();
                        groupCard.setLinearOldAndNewPriceVisibility(View.GONE);
                        groupCard.setLinearStartPriceVisibility(View.VISIBLE);
                        groupCard.setLinearLayoutMerchantVisbility(View.GONE);
                        groupCard.setBtnSeeFromAllShopVisibility(View.VISIBLE);
                        groupCard.setStartPrice(product.getPrice());
                    } else {
                        groupCard.hideRating();
                        groupCard.setLinearOldAndNewPriceVisibility(View.VISIBLE);
                        groupCard.setLinearStartPriceVisibility(View.GONE);
                        groupCard.setLinearLayoutMerchantVisbility(View.VISIBLE);
                        groupCard.setBtnSeeFromAllShopVisibility(View.GONE);
                        groupCard.setMerchantImage(product.getLogoUrl());
                        groupCard.setPrice(product.getPrice());
                        groupCard.setOldPrice(product.getPreviousPrice());
                        if (product.getPreviousPrice() == 0) {
                            groupCard.setOldPriceVisibility(View.GONE);
                        }
                        groupCard.updateReduction(product.getPreviousPrice(), product.getPrice());
                    }
                }

                // Follows the same navigation rules as the product card click above, but for this
                // card type.
                groupCard.setProductGroupCardOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getInstance().logStep("AdapterSearchResultListProdcutGroupCardListNewDesignClick");
                        if (loggedIn) {
                            if (product.getStatus() == 1) {
                                Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                                Fragment fragment = ProductGroupFragment.newInstance();

                                Bundle b = new Bundle();
                                b.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                                b.putParcelableArrayList(ProductGroupFragment.FACET_LIST_KEY, resultData.getSubcategoryFacets());
                                b.putParcelable(ProductGroupFragment.PRODUCT_KEY, product);

                                if (TextUtils.isEmpty(keyword)) {
                                    b.putString(ProductGroupFragment.REFERRER_KEY, "search");
                                } else {
                                    b.putString(ProductGroupFragment.REFERRER_KEY, keyword);
                                }

                                fragment.setArguments(b);

                                Fragment fragment1 = fragmentManager.findFragmentById(containerId);
                                if (fragment1 != null) {
                                    if (fragment1.getView() != null) {
                                        LinearLayout linearLayout = ((LinearLayout) fragment1.getView().findViewById(R.id.linear_filter_search_result));
                                        if (linearLayout != null) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                params.setMargins(0, Utils.getInstance().getStatusBarHeight(), 0, 0);
                                                linearLayout.setLayoutParams(params);
                                            }
                                        }
                                    }
                                }

                                if (!fragmentManager.isStateSaved()) {
                                    FragmentTransaction ft = fragmentManager.beginTransaction();
                                    ft.add(containerId, fragment);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                }
                            } else {
                                Utils.getInstance().saveRecentlyViewedProduct(product, activity);
                                Intent intent = new Intent(context, WebviewActivity.class);
                                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product));

                                if (TextUtils.isEmpty(keyword)) {
                                    intent.putExtra(WebviewActivity.KEY_REF, "search");
                                } else {
                                    intent.putExtra(WebviewActivity.KEY_REF, keyword);
                                }

                                activity.startActivityForResult(intent, 26897);
                            }

                        } else {
                            Utils.getInstance().createLoginPopup(activity);
                        }
                    }
                });

                // Save and price alert toggles act on this card's buttons and only when logged in.
                groupCard.setBtnSaveOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListNewDesignBtnSaveClick");
                        if (loggedIn) {
                            Utils.getInstance().toggleProductSave(groupCard.getBtnSave(), product);
                        } else {
                            Utils.getInstance().createLoginPopup(activity);
                        }
                    }
                });

                groupCard.setBtnPriceAlertOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getInstance().logStep("AdapterSearchResultListProductGroupCardListNewDesignBtnPriceAlertClick");
                        if (loggedIn) {
                            Utils.getInstance().toggleProductPriceAlert(groupCard.getBtnPriceAlert(), product);
                        } else {
                            Utils.getInstance().createLoginPopup(activity);
                        }
                    }
                });
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 builds a reviews view 360 dp tall, type 2 builds the recently-viewed view, and
        // anything else builds a product card wrapped in ToolbarViewHolder.
        Utils.getInstance().logStep("AdapterSearchResultListCreateViewHodler" + viewType);
        createCount = createCount+1;
        AppLog.debug("OnCreateSearchResult","countCreate" + createCount);

        if (viewType == 1) {
            ReviewSearchResultView reviewView = new ReviewSearchResultView(parent.getContext(),activity,fragmentManager,containerId);
            reviewView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(360)));
            return new ReviewViewHolder(reviewView);
        }else if(viewType == 2){
            RecentSearchResultView bannerView = new RecentSearchResultView(parent.getContext(),activity,fragmentManager);
            bannerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PlainViewHolder(bannerView);
        } else {
            ProductGroupCardView2 groupCardView = new ProductGroupCardView2(parent.getContext());
            groupCardView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT));
            productHolder = new ToolbarViewHolder(groupCardView);
            return productHolder;
        }
    }
}
