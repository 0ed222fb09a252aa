/*
 * Feeds a RecyclerView of search results that mixes product cards with up to two extra rows: a
 * recently viewed block and a review block. getItemCount and getItemViewType decide whether those
 * rows exist and where they sit, using the product count, the review id array and the recently
 * viewed list. The recent row sits at position 2, and the review row at 9 or 2. onCreateViewHolder
 * builds one view per type, and onBindViewHolder maps each product position back to its index in
 * the result list. Bound cards send taps to a product fragment, a web view activity, a review
 * fragment or a login popup, chosen by the interactive flag and the product status.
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
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.brand.SearchResult;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductGroupCard;
import com.torrivik.view.ProductGroupCardView;
import com.torrivik.view.RecentSearchResultView;
import com.torrivik.view.ReviewSearchResultView;
import com.torrivik.view.holder.EmptyViewHolder;
import com.torrivik.view.holder.PlainViewHolder;
import com.torrivik.view.holder.ReviewViewHolder;
import com.torrivik.view.holder.SummaryViewHolder;

import java.util.List;

public class SearchResultGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the context for the web view Intent.
     */
    private Context context;
    /**
     * Used for every fragment transaction this adapter starts, and passed to the review and recent
     * row views.
     */
    private FragmentManager fragmentManager;
    /**
     * Container that new fragments are added to; it is also looked up to find the current results
     * fragment.
     */
    private int containerId;
    /**
     * Passed to the recently viewed store and the login popup, and starts the web view for a
     * result.
     */
    private Activity activity;
    /**
     * When false, card and save taps show a login popup instead of acting, and the price and
     * review setup on product cards is skipped.
     */
    private boolean interactive;
    /**
     * Current search result; a null value, or null or empty products, gives zero rows. Count, type
     * and bind all read it.
     */
    SearchResult result;
    /**
     * Referrer passed on with each navigation; a null or empty value falls back to "search".
     */
    private String searchSource = null;
    /**
     * Ids for the review block. The block exists only when this array is non-null and non-empty
     * and the result has at least 8 products.
     */
    private int[] reviewIds;
    /**
     * Recently viewed products, read once in the constructor. A non-empty list enables the recent
     * row when the result has more than 2 products.
     */
    private List<ProductDao> recentItems;
    /**
     * Holder most recently returned for a product card.
     */
    private SummaryViewHolder productHolder;
    /**
     * Number of holders created since the last setResult, written to the debug log.
     */
    int createCount = 0;

    /**
     * Stores the navigation wiring and loads the recently viewed list once, at construction.
     */
    public SearchResultGridAdapter(Context context, FragmentManager fragmentManager, Activity activity, int containerId, boolean interactive, String source) {
        Utils.getInstance().logStep("AdapterSearchResultGridConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.containerId = containerId;
        this.interactive = interactive;
        this.searchSource = source;
        this.recentItems = Utils.getInstance().getRecentlyViewedProducts(activity);
    }

    /**
     * Returns the logo URL of the first brand facet whose value equals str, ignoring case. For
     * example, str "Acme" matches a facet valued "ACME". Returns null when there are no facets,
     * when str is null or when no facet matches.
     */
    public String findBrandLogo(String str, SearchResult searchResult) {
        Utils.getInstance().logStep("AdapterSearchResultGridFindBrandLogo");
        if (searchResult.getBrandFacets() != null) {
            for (int i = 0; i < searchResult.getBrandFacets().size(); i++) {
                if (searchResult.getBrandFacets().get(i).getValue() != null && str != null && searchResult.getBrandFacets().get(i).getValue().toLowerCase().equals(str.toLowerCase())) {
                    return Utils.getInstance().getBrandImageUrl(searchResult.getBrandFacets().get(i).getLogo());
                }
            }
        }
        return null;
    }

    /**
     * Replaces the ids that decide whether the review row exists. Like setResult, it calls no
     * notify method, so the RecyclerView reflects the change only after the caller refreshes it.
     */
    public void setReviewIds2(int[] ids) {
        reviewIds = ids;
    }

    /**
     * Swaps in a new result and restarts the debug holder counter.
     */
    public void setResult(SearchResult result) {
        this.result = result;
        createCount = 0;
    }

    /**
     * The row count is the number of products plus one for each extra block that applies. For
     * example, 10 products with review ids and recent items give 12 rows, 5 products with recent
     * items give 6, and 2 products always give 2.
     */
    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterSearchResultGridGetItemCount");
        if (result == null) {
            return 0;
        } else if (result.getProducts() == null) {
            return 0;
        } else if (result.getProducts().size() == 0) {
            return 0;
        } else {
            int itemCount = 0;

            // One extra row for the review block
            if (result.getProducts().size() >= 8) {
                if (reviewIds != null && reviewIds.length > 0) {
                    itemCount += 1;
                }
            }

            // One extra row for the recently viewed block
            if (result.getProducts().size() > 2 && recentItems.size() > 0) {
                itemCount += 1;
            }

            return result.getProducts().size() + itemCount;
        }
    }

    /**
     * Returns 1 for the review row, 2 for the recent row and 0 for a product; onCreateViewHolder
     * relies on the same numbers. It reads result without a null check, relying on getItemCount
     * returning 0 in that case, since RecyclerView asks only for positions below the count. With
     * 10 products, reviews and recents, the layout is 0 and 1 products, 2 recent, 3 to 8 products,
     * 9 review, 10 and 11 products.
     */
    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterSearchResultGridGetItemType");

        if (result.getProducts().size() >= 8) {
            if (reviewIds != null && reviewIds.length > 0) {
                // When both blocks exist, the recent row keeps position 2 and the review row moves
                // to 9; without recents, the review row takes position 2 itself.
                if (recentItems.size() > 0) {
                    if (position == 9) {
                        return 1;
                    }
                } else {
                    if (position == 2) {
                        return 1;
                    }
                }
            }
        }

        if (result.getProducts().size() > 2 && recentItems.size() > 0 && position == 2) {
            return 2;
        }

        return 0;
    }

    /**
     * Chooses what to do by the holder class that onCreateViewHolder built. The review row gets
     * the current ids, the recent row only logs, and product cards are filled from the product at
     * the position mapped back into the list. The summary branch reassigns position, so the later
     * rank log shows the list index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType is called here only to log the type next to the holder.
        AppLog.debug("PosType", holder + ":" + getItemViewType(position));
        Utils.getInstance().logStep("AdapterSearchResultGridOnBindViewHolder");
        if (holder instanceof ReviewViewHolder) {
            ReviewSearchResultView view = ((ReviewViewHolder) holder).getReviewView();
            // Ids are pushed on every bind, so a reused review row picks up the latest array from
            // setReviewIds2.
            view.setReviewIds(this.reviewIds);
        }
        if (holder instanceof PlainViewHolder) {
            AppLog.debug("RecyclerRecentlyViewInSearchResultItem", "Holder");
        }
        if (holder instanceof EmptyViewHolder) {

            final ProductGroupCardView productGroupCardView = ((EmptyViewHolder) holder).getEmptyView();
            if (recentItems.size() > 0) {
                // Positions 3-8 sit after one extra row at 2, so they shift back by one. Positions
                // past 9 sit after two extra rows and shift back by two, if a review block exists.
                if (position > 2 && (position < 9 || reviewIds == null || reviewIds.length == 0 || result.getProducts().size() < 8)) {
                    productGroupCardView.bindProduct(result, context, position - 1);
                } else if (position > 9) {
                    productGroupCardView.bindProduct(result, context, position - 2);
                } else {
                    productGroupCardView.bindProduct(result, context, position);
                }
            } else {
                if (position > 2) {
                    productGroupCardView.bindProduct(result, context, position - 1);
                } else {
                    productGroupCardView.bindProduct(result, context, position);
                }
            }

            final int capturedPosition = position;
            productGroupCardView.setBtnSaveOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultGridProductGroupCardGridBtnSaveClick");
                    if (interactive) {
                        Utils.getInstance().toggleProductSaveButton(productGroupCardView.getiBtnSave(), result.getProducts().get(capturedPosition));
                    } else {
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });

            productGroupCardView.setProductGroupCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultGridProductGroupCardGridClick");
                    if (interactive) {
                        if (result.getProducts().get(capturedPosition).getStatus() == 1) {

                            Utils.getInstance().saveRecentlyViewedProduct(result.getProducts().get(capturedPosition), activity);

                            Fragment fragment = ProductGroupFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                            bundle.putParcelableArrayList(ProductGroupFragment.FACET_LIST_KEY, result.getSubcategoryFacets());
                            bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, result.getProducts().get(capturedPosition));
                            if (TextUtils.isEmpty(searchSource)) {
                                bundle.putString(ProductGroupFragment.REFERRER_KEY, "search");
                            } else {
                                bundle.putString(ProductGroupFragment.REFERRER_KEY, searchSource);
                            }
                            fragment.setArguments(bundle);

                            Fragment parentFragment = fragmentManager.findFragmentById(containerId);
                            if (parentFragment != null) {
                                if (parentFragment.getView() != null) {
                                    LinearLayout linearFilterSearchResult = (LinearLayout) parentFragment.getView().findViewById(R.id.linear_filter_search_result);
                                    if (linearFilterSearchResult != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                            params.setMargins(0, Utils.getInstance().getStatusBarHeight(), 0, 0);
                                            linearFilterSearchResult.setLayoutParams(params);
                                        }
                                    }
                                }
                            }

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(containerId, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            Utils.getInstance().saveRecentlyViewedProduct(result.getProducts().get(capturedPosition), activity);

                            Intent intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(result.getProducts().get(capturedPosition)));
                            if (TextUtils.isEmpty(searchSource)) {
                                intent.putExtra(WebviewActivity.KEY_REF, "search");
                            } else {
                                intent.putExtra(WebviewActivity.KEY_REF, searchSource);
                            }
                            activity.startActivityForResult(intent, 26897);
                        }
                    } else {
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });
        } else if (holder instanceof SummaryViewHolder) {
            // Product card built for view type 0.
            final ProductGroupCard productGroupCard = ((SummaryViewHolder) holder).getSummaryView();


            // Final so the click listeners below capture the product bound here; each bind
            // installs fresh listeners on the reused card.
            final ProductDao productDao;


            if (recentItems.size() > 0) {
                // Without a review block (as in getItemViewType) only the recent row comes
                // before, so every position past 2 shifts back by one.
                if (position > 2 && (position < 9 || reviewIds == null || reviewIds.length == 0 || result.getProducts().size() < 8)) {
                    position--;
                    productDao = result.getProducts().get(position);
                } else if (position > 9) {
                    position -= 2;
                    // Bounds check for the two-row shift. If the shifted index runs past the list,
                    // productDao stays null and binding stops below.
                    if (position < result.getProducts().size()) {
                        productDao = result.getProducts().get(position);
                    } else {
                        productDao = null;
                    }
                } else {
                    // The remaining product positions, 0 and 1, come before both blocks and map
                    // unchanged.
                    productDao = result.getProducts().get(position);
                }
            } else {
                // Without recent items, the shift applies only when a review block exists, meaning
                // the id array is non-null and non-empty and there are at least 8 products, as in
                // getItemViewType.
                if (reviewIds != null && result.getProducts().size() >= 8) {
                    if (reviewIds.length > 0) {

                        // case have reviewBlock
                        if (position > 2) {
                            // The review row takes position 2, so position 3 becomes index 2 and
                            // so on.
                            position--;
                            productDao = result.getProducts().get(position);
                        } else {
                            productDao = result.getProducts().get(position);
                        }

                    } else {
                        productDao = result.getProducts().get(position);
                    }
                } else {
                    // With neither block, positions are list indexes.
                    productDao = result.getProducts().get(position);
                }
            }

            // Only the bounds check in the two-row shift can produce null here.
            if (productDao == null) {
                return;
            }

            // Image, name and brand logo are set on every bind, interactive or not. The logo comes
            // from matching the product's brand against the result's brand facets.
            productGroupCard.setProductImage(productDao.getImageUrl());
            productGroupCard.setProductName(productDao.getName());
            productGroupCard.setBrandImage(findBrandLogo(productDao.getBrand(), result));

            // Set rating review
            if (productDao.getPdCountReview() != 0) {
                // The average is the rate sum over the review count; the check above keeps the
                // count from being zero. For example, a sum of 12 over 3 reviews gives 3, and the
                // text reads "(3)".
                productGroupCard.setRatingBarRate(productDao.getPdSumRate() / productDao.getPdCountReview());
                productGroupCard.setRatingText(String.valueOf("(" + productDao.getPdCountReview() + ")"));
            } else {
                // With no reviews, the stars are empty and the text reads "(0)".
                productGroupCard.setRatingBarRate(0f);
                productGroupCard.setRatingText(String.valueOf("(" + productDao.getPdCountReview() + ")"));
            }

            // The product rank takes precedence over the brand rank. Only ranks 1 to 3 show a
            // flag; any other non-zero rank shows the flag first, then hides it again. For
            // example, rank 0 with brand rank 2 shows the second flag.
            if (productDao.getCurrentRank() != 0) {
                AppLog.debug("RankProduct", productDao.getCurrentRank() + ":" + position);
                productGroupCard.setFlagVisiblity(View.VISIBLE);
                if (productDao.getCurrentRank() == 1) {
                    productGroupCard.setFlagOne();
                } else if (productDao.getCurrentRank() == 2) {
                    productGroupCard.setFlagTwo();
                } else if (productDao.getCurrentRank() == 3) {
                    productGroupCard.setFlagThree();
                } else {
                    productGroupCard.setFlagVisiblity(View.GONE);
                }
            } else if (productDao.getBrandCurrentRank() != 0) {
                AppLog.debug("RankProduct", productDao.getBrandCurrentRank() + ":" + position);
                productGroupCard.setFlagVisiblity(View.VISIBLE);
                if (productDao.getBrandCurrentRank() == 1) {
                    productGroupCard.setFlagOne();
                } else if (productDao.getBrandCurrentRank() == 2) {
                    productGroupCard.setFlagTwo();
                } else if (productDao.getBrandCurrentRank() == 3) {
                    productGroupCard.setFlagThree();
                } else {
                    productGroupCard.setFlagVisiblity(View.GONE);
                }
            } else {
                productGroupCard.setFlagVisiblity(View.GONE);
            }

            // Reset Reduce
            productGroupCard.setIvOvalReduceVisibility(View.GONE);

            // Save state is taken from the product on every bind, so a reused card does not show
            // another product's saved state.
            productGroupCard.setHasSave(productDao.getHasWant());

            // Price and review layouts are set only for interactive users.
            if (interactive) {
                // Status 1 shows a starting price and a see-from-all-shops button in place of the
                // merchant block. Any other status shows one merchant's logo with the current and
                // previous price.
                if (productDao.getStatus() == 1) {
                    productGroupCard.setLinearOldAndNewPriceVisibility(View.GONE);
                    productGroupCard.setStartPriceVisibility(View.VISIBLE);
                    productGroupCard.setLinearLayoutMerchantVisbility(View.GONE);
                    productGroupCard.setBtnSeeFromAllShopVisibility(View.VISIBLE);
                    productGroupCard.setStartPrice(productDao.getPrice());

                    // Have not review
                    if (productDao.getPdCountReview() == 0) {
                        // With no reviews, the rating is swapped for a write-review link. The link
                        // opens ProductReviewFragment for this product in the shared container.
                        productGroupCard.hideRating();
                        productGroupCard.showWriteReview();
                        productGroupCard.setTvWriteReviewOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().logStep("AdapterSearchResultGridProductGroupCArdGridNewDesignWriteReviewClick");
                                Fragment fragment = ProductReviewFragment.newInstance();

                                // Arguments use literal keys plus ReadReviewFragment's source key,
                                // with the same "search" fallback when the source is empty.
                                Bundle bundle = new Bundle();
                                bundle.putInt("container_id", containerId);
                                bundle.putParcelable("product_dao", productDao);

                                if (TextUtils.isEmpty(searchSource)) {
                                    bundle.putString(ReadReviewFragment.ARG_SOURCE, "search");
                                } else {
                                    bundle.putString(ReadReviewFragment.ARG_SOURCE, searchSource);
                                }

                                fragment.setArguments(bundle);

                                // Added rather than replaced, with a back stack entry, so Back
                                // pops it and shows the results again.
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();

                            }
                        });
                    } else {
                        productGroupCard.hideWriteReview();
                        productGroupCard.showRating();
                    }
                } else {
                    productGroupCard.setLinearOldAndNewPriceVisibility(View.VISIBLE);
                    productGroupCard.setStartPriceVisibility(View.GONE);
                    productGroupCard.setLinearLayoutMerchantVisbility(View.VISIBLE);
                    productGroupCard.setBtnSeeFromAllShopVisibility(View.GONE);
                    productGroupCard.setMerchantImage(productDao.getLogoUrl());
                    productGroupCard.setPrice(productDao.getPrice());
                    productGroupCard.setOldPrice(productDao.getPreviousPrice());

                    // With a previous price of 0, the old price line is hidden.
                    if (productDao.getPreviousPrice() == 0) {
                        productGroupCard.setOldPriceVisibility(View.GONE);
                    }

                    productGroupCard.updateReduce(productDao.getPreviousPrice(), productDao.getPrice());

                    productGroupCard.showMerchantPrice();
                    productGroupCard.showRating();
                }
            }

            // On a card tap, a status 1 product opens ProductGroupFragment in the container and
            // any other product opens WebviewActivity; both first record the product as recently
            // viewed. Non-interactive users get the login popup instead.
            productGroupCard.setProductGroupCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultGridProductGroupCardGridNewDesignClick");
                    if (interactive) {
                        if (productDao.getStatus() == 1) {
                            Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);

                            Fragment fragment = ProductGroupFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                            // The fragment receives the result's subcategory facets and the tapped
                            // product, with "search" as the referrer when no source was given.
                            bundle.putParcelableArrayList(ProductGroupFragment.FACET_LIST_KEY, result.getSubcategoryFacets());
                            bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, productDao);
                            if (TextUtils.isEmpty(searchSource)) {
                                bundle.putString(ProductGroupFragment.REFERRER_KEY, "search");
                            } else {
                                bundle.putString(ProductGroupFragment.REFERRER_KEY, searchSource);
                            }
                            fragment.setArguments(bundle);

                            // The fragment currently in the container has its filter bar pushed
                            // down by the status bar height on Lollipop and later. If the
                            // fragment, its view or the bar is missing, this step is skipped.
                            Fragment parentFragment = fragmentManager.findFragmentById(containerId);
                            if (parentFragment != null) {
                                if (parentFragment.getView() != null) {
                                    LinearLayout linearFilterSearchResult = (LinearLayout) parentFragment.getView().findViewById(R.id.linear_filter_search_result);
                                    if (linearFilterSearchResult != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );
                                            params.setMargins(0, Utils.getInstance().getStatusBarHeight(), 0, 0);
                                            linearFilterSearchResult.setLayoutParams(params);
                                        }
                                    }
                                }
                            }

                            // FragmentManager throws when committing after state is saved, so the
                            // tap opens nothing while isStateSaved is true.
                            if (!fragmentManager.isStateSaved()) {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }

                        } else {
                            Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);

                            Intent intent = new Intent(context, WebviewActivity.class);
                            // The product is converted by toProductResultFromProduct for the web
                            // view. The request code lets the activity's onActivityResult
                            // recognise the return.
                            intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(productDao));

                            if (TextUtils.isEmpty(searchSource)) {
                                intent.putExtra(WebviewActivity.KEY_REF, "search");
                            } else {
                                intent.putExtra(WebviewActivity.KEY_REF, searchSource);
                            }

                            activity.startActivityForResult(intent, 26897);
                        }
                    } else {
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });

            // For interactive users, the save button toggles the product's saved state through
            // Utils; otherwise it asks the user to log in.
            productGroupCard.setBtnSaveOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterSearchResultGridProductGroupCardGridNewDesignBtnSaveClick");
                    if (interactive) {
                        Utils.getInstance().toggleProductSaveButton(productGroupCard.getBtnSave(), productDao);
                    } else {
                        Utils.getInstance().createLoginPopup(activity);
                    }
                }
            });
        }
    }

    /**
     * Builds the view for each type from getItemViewType: a review view fixed at 360dp high for 1,
     * a recent view for 2 and a product card for any other value. All three views span the full
     * width.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Utils.getInstance().logStep("AdapterSearchResultGridOnCreateViewHolder");
        // Counts creations for the debug log; setResult resets the count.
        createCount++;
        AppLog.debug("OnCreateSearchResultGrid", "countCreate" + createCount);
        if (viewType == 1) {
            ReviewSearchResultView reviewSearchResultView = new ReviewSearchResultView(viewGroup.getContext(), activity, fragmentManager, containerId);
            reviewSearchResultView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(360f)
            ));
            return new ReviewViewHolder(reviewSearchResultView);
        } else if (viewType == 2) {
            RecentSearchResultView recentSearchResult = new RecentSearchResultView(viewGroup.getContext(), activity, fragmentManager);
            recentSearchResult.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            return new PlainViewHolder(recentSearchResult);
        } else {
            ProductGroupCard card = new ProductGroupCard(viewGroup.getContext());
            card.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));

            // Stored in productHolder, replacing any product holder created earlier.
            productHolder = new SummaryViewHolder(card);
            return productHolder;
        }
    }
}
