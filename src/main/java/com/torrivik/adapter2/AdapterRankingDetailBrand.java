/*
 * Shows the brand entries of one ProductRanking as BrandRankingDetailView rows. Each row shows the
 * brand's ranks, score, votes, description, member images and an optional top product. Vote clicks
 * change the row's counts and the shared BrandRanking object at once and then send the vote
 * through ServiceStarter. Other buttons add a product group, brand review or brand search screen
 * over containerId. The ranking is supplied by setRanking, and every row and handler reads its
 * BrandRanking from it.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.ServiceStarter;
import com.torrivik.api.model.BrandRanking;
import com.torrivik.api.model.ProductRanking;
import com.torrivik.brandreview.BrandReviewFragment2;
import com.torrivik.hometab.adapter.BrandReviewAdapter;
import com.torrivik.model2.Brand;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BrandRankingDetailView;
import com.torrivik.view.holder.PickerViewHolder;

public class AdapterRankingDetailBrand extends RecyclerView.Adapter<PickerViewHolder> {
    private ProductRanking ranking;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private int containerId;
    private boolean loggedIn;
    // 0 shows every item
    private int limit = 0;

    /**
     * Only the fragment manager, container and login flag are kept; activity and rankType are not
     * stored.
     */
    public AdapterRankingDetailBrand(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int containerId, String rankType, boolean loggedIn) {
        Utils.getInstance().logStep("AdapterRankingDetailBrandConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        Utils.getInstance().logStep("AdapterRankingDetailBrandOnBindViewHolder");
        // Binding and the click handlers are applied only when the entry at this position is not
        // null.
        BrandRanking brandRanking = ranking.getRankingList().get(position);
        if (brandRanking != null) {
            BrandRankingDetailView detailView = holder.getPickerView();

            detailView.setRankingNumber(brandRanking.getCurrentRank());
            // The rank change indicator is worked out from the previous and current rank of the
            // same entry.
            detailView.updateRankChange(brandRanking.getPrevRank(), brandRanking.getCurrentRank());
            detailView.loadBrandImage(brandRanking.getBrandImg(), holder.getPickerView().getContext());
            detailView.setSummaryVote(brandRanking.getScore_by_schedule());
            detailView.setVoteUpNumber(brandRanking.getVote().getVoteUpCount());
            detailView.setVoteDownNumber(brandRanking.getVote().getVoteDownCount());
            detailView.setDescrption(brandRanking.getDescription());
            detailView.setMostPopularFrom(brandRanking.getRankName());
            // The product block is optional; when it is missing, the product image, name and price
            // are cleared, so a recycled view does not keep another brand's product.
            if (brandRanking.getProductDataGroup() != null) {
                detailView.loadProductImage(brandRanking.getProductDataGroup().getImage(), holder.getPickerView().getContext());
                detailView.setProductName(brandRanking.getProductDataGroup().getName());
                // The price arrives as a String; parseDouble throws if it is null or not numeric.
                detailView.setPrice(Double.parseDouble(brandRanking.getProductDataGroup().getPrice()));
            } else {
                detailView.loadProductImage(null, holder.getPickerView().getContext());
                detailView.setProductName(null);
                detailView.clearPrice();
            }
            detailView.loadUserImages(brandRanking.getMemberList(), holder.getPickerView().getContext());
            detailView.setHasVoteUp(brandRanking.getVote().getHasVoteUp());
            detailView.setHasVoteDown(brandRanking.getVote().getHasVoteDown());
            detailView.setIvVoteUpOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterRankingDetailBrandRankingDetailBrandItemVoteUpClick");
                    AppLog.debug("IbVoteUp", "Click down:" + brandRanking.getVote().getVoteDownCount() + " Up:" + brandRanking.getVote().getVoteUpCount() + " RankDownSelected:" + detailView.getIvVoteup().isSelected());
                    // The selected state of the up icon, set from hasVoteUp at bind, is the guard;
                    // tapping an already selected up vote does nothing, so a vote can be moved but
                    // never withdrawn.
                    if (!detailView.getIvVoteup().isSelected()) {
                        detailView.setVoteUpNumber(brandRanking.getVote().getVoteUpCount() + 1);
                        brandRanking.getVote().setVoteUpCount(brandRanking.getVote().getVoteUpCount() + 1);
                        // Switching from a down vote also takes one from the down count; with up
                        // 10 and down 4 after a down vote, a tap gives up 11 and down 3.
                        if (detailView.getIvVoteDown().isSelected()) {
                            detailView.setVoteDownNumber(brandRanking.getVote().getVoteDownCount() - 1);
                            brandRanking.getVote().setVoteDownCount(brandRanking.getVote().getVoteDownCount() - 1);
                        } else {
                            // With no earlier vote, the down count is shown again unchanged.
                            detailView.setVoteDownNumber(brandRanking.getVote().getVoteDownCount());
                        }
                        detailView.getIvVoteup().setSelected(true);
                        detailView.getIvVoteDown().setSelected(false);
                        // The model flags are updated along with the icons, so a later rebind of
                        // this row shows the new vote.
                        brandRanking.getVote().setHasVoteUp(1);
                        brandRanking.getVote().setHasVoteDown(0);
                        // The server is told only after the local counts change, and there is no
                        // rollback here if the request fails.
                        ServiceStarter.getInstance().saveVoteRank(brandRanking.getRankId(), "voteUp", "brand");
                    }
                }
            });

            detailView.setIvDownRankingOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterRankingDetailBrandRankingDetailBrandItemVoteDownClick");
                    // This mirrors the up vote: with up 11 and down 3 after an up vote, a tap
                    // gives up 10 and down 4, and a tap on an already selected down icon does
                    // nothing.
                    if (!detailView.getIvVoteDown().isSelected()) {
                        if (detailView.getIvVoteup().isSelected()) {
                            detailView.setVoteUpNumber(brandRanking.getVote().getVoteUpCount() - 1);
                            brandRanking.getVote().setVoteUpCount(brandRanking.getVote().getVoteUpCount() - 1);
                        } else {
                            detailView.setVoteUpNumber(brandRanking.getVote().getVoteUpCount());
                        }
                        detailView.setVoteDownNumber(brandRanking.getVote().getVoteDownCount() + 1);
                        brandRanking.getVote().setVoteDownCount(brandRanking.getVote().getVoteDownCount() + 1);
                        detailView.getIvVoteDown().setSelected(true);
                        detailView.getIvVoteup().setSelected(false);
                        brandRanking.getVote().setHasVoteUp(0);
                        brandRanking.getVote().setHasVoteDown(1);
                        ServiceStarter.getInstance().saveVoteRank(brandRanking.getRankId(), "voteDown", "brand");
                    }
                }
            });

            detailView.setBtnViewOnClikcListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterRankingDetailBrandRankingDetailBrandItemBtnViewClick");
                    Bundle bundle = new Bundle();
                    // Without a product group, this button does nothing; with one, the product id
                    // String is parsed to an int, which throws on a non-numeric value.
                    if (brandRanking.getProductDataGroup() != null) {
                        bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, Integer.parseInt(brandRanking.getProductDataGroup().getProductId()));
                        bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);

                        Fragment fragment = ProductGroupFragment.newInstance();
                        fragment.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.add(containerId, fragment, "ProductGroupFragment");
                        transaction.addToBackStack(null);
                        // open transition
                        transaction.setTransition(4097);
                        transaction.commit();
                    }


                }
            });

            detailView.setBtnWriteReview(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterRankingDetailBrandRankingDetailBrandItemBtnWriteReviewClick");
                    Fragment fragment = BrandReviewFragment2.newInstance();
                    // The Brand handed to the review screen is built from the ranking entry, and
                    // the brand name comes from getRankName.
                    Brand brand = new Brand();
                    brand.setBrandID(String.valueOf(brandRanking.getBrandId()));
                    brand.setBrandImage(brandRanking.getBrandImg());
                    brand.setBrandName(brandRanking.getRankName());
                    Bundle bd = new Bundle();
                    bd.putParcelable(BrandReviewAdapter.brandReviewTag, brand);
                    // The subcategory is sent only when a product group exists, so the review
                    // screen must cope without it.
                    if (brandRanking.getProductDataGroup() != null) {
                        bd.putInt(BrandReviewAdapter.subCategoryKey, Integer.parseInt(brandRanking.getProductDataGroup().getSubcategory()));
                    }
                    bd.putString(BrandReviewAdapter.sourceKey, "Ranking");
                    fragment.setArguments(bd);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment, "BrandReviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            detailView.setBtnViewAllProductOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterRankingDetailBrandRankingDetailBrandItemBtnViewAllProductClick");
                    Bundle bd = new Bundle();

                    // The search is narrowed by subcategory only when a product group exists;
                    // otherwise the brand name, taken from getRankName, is the only filter passed.
                    if (brandRanking.getProductDataGroup() != null)
                        bd.putInt("sub_category_id", Integer.parseInt(brandRanking.getProductDataGroup().getSubcategory()));
                    bd.putInt("itemtype", 5);
                    bd.putString("title", brandRanking.getRankName());
                    bd.putString("brand", brandRanking.getRankName());
                    bd.putInt("containerId", containerId);
                    bd.putBoolean("isLogin", loggedIn);
                    Fragment fragment = SearchResultFragment.newInstance();
                    fragment.setArguments(bd);
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment, "SearchResult");
                    transaction.addToBackStack(null);
                    // open transition
                    transaction.setTransition(4097);
                    transaction.commit();
                }
            });

        }
    }

    @Override
    public PickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRankingDetailBrandOnCreateViewHolder");
        // Rows take the full width and wrap their content height.
        BrandRankingDetailView parentView = new BrandRankingDetailView(parent.getContext());
        parentView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PickerViewHolder(parentView);
    }

    /**
     * Stored by reference without notifying the adapter; the vote handlers change objects inside
     * this ranking directly.
     */
    public void setRanking(ProductRanking ranking) {
        this.ranking = ranking;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRankingDetailBrandGetItemCount");
        // A null ranking or a null list both show as empty; with a cap, limit 5 gives 5 rows for
        // 20 entries and 3 rows for 3 entries.
        if (ranking == null)
            return 0;
        if (ranking.getRankingList() == null)
            return 0;
        if(limit != 0){
            if(ranking.getRankingList().size() >= limit)
                return limit;
        }
        return ranking.getRankingList().size();
    }


}
