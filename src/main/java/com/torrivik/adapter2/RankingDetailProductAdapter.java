/*
 * Binds the BrandRanking entries of a ProductRanking into RankingDetailView rows, one row per
 * entry up to an optional cap. Each row shows rank, rank change, images, vote counts, and a
 * rating, review count, price and shop count parsed from strings. setRankingList must supply the
 * data first; until then getItemCount reports zero. Each bind builds a ProductDao from the entry's
 * child product data and hands it to that row's shop button, which opens WebviewActivity. Vote
 * buttons change the view and the entry's vote object in place and send the vote through
 * ServiceStarter. The see-all button adds a ProductGroupFragment into the container held by the
 * fragment manager.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ServiceStarter;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.api.model.BrandRanking;
import com.torrivik.api.model.ProductRanking;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.RankingDetailView;
import com.torrivik.view.holder.ListViewHolder;

public class RankingDetailProductAdapter extends RecyclerView.Adapter<ListViewHolder> {

    /**
     * Used with containerId only by the see-all button, to add the product group screen.
     */
    private FragmentManager fragmentManager;
    private String categoryName;
    private int containerId;
    /**
     * Starts WebviewActivity from the shop button and supplies the base context for its intent.
     */
    private Activity activity;
    /**
     * Source of every row; null until setRankingList is called, then read by position on each
     * bind.
     */
    private ProductRanking rankingList;

    /**
     * Caps the row count when positive; zero, its value here, means every entry in the list is
     * shown.
     */
    private int maxItemCount = 0;

    /**
     * Scratch slot reused by every bind; listeners read the local copy taken below, not this
     * field.
     */
    private ProductDao selectedProduct;

    /**
     * The category name is stored once and shown unchanged on every row.
     */
    public RankingDetailProductAdapter(Activity context, FragmentManager fragmentManager, int containerId, String categoryName) {
        Utils.getInstance().logStep("AdapterRankingDetailProductConstructor");
        this.activity = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.categoryName = categoryName;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterRankingDetailProductOnBindViewHolder");
        // position indexes the list directly, so it must stay below getItemCount; with a cap in
        // force only the first maxItemCount entries are reached.
        final BrandRanking ranking = rankingList.getRankingList().get(position);
        final RankingDetailView detailView = holder.getListView();
        detailView.setRankingNumber(ranking.getCurrentRank());
        detailView.setRankChange(ranking.getPrevRank(), ranking.getCurrentRank());
        detailView.loadProductImage(ranking.getProductDataGroup().getImage(), holder.getListView().getContext());
        detailView.setProductName(ranking.getRankName());
        detailView.setCategoryName(categoryName);
        detailView.setSummaryVote(ranking.getScore_by_schedule());
        detailView.loadUserAvatars(ranking.getMemberList(), holder.getListView().getContext());
        detailView.setVoteUpNumber(ranking.getVote().getVoteUpCount());
        detailView.setVoteDownNumber(ranking.getVote().getVoteDownCount());
        detailView.setDescrption(ranking.getDescription());

        // Each row keeps its own product for the shop button
        selectedProduct = null;
        // Any NumberFormatException from here on skips the rest of the block. The fields are reset
        // first, so those after the failing parse show defaults rather than what the recycled view
        // showed before, and selectedProduct may stay null.
        detailView.setRatingBar(0);
        detailView.setReviewCount(0);
        detailView.setPrice(0);
        detailView.setTextBtnSeeAllShow(0);
        try {
            // The review count is parsed as a double in both places, so a value like "3.0" is
            // accepted.
            if (Double.parseDouble(ranking.getProductDataGroup().getPdCountReview()) != 0) {
                // The average rating is the total rate over the review count, truncated by the int
                // cast: a sum of 14 over 3 reviews gives 4.67 and shows 4. The zero check keeps
                // the division away from a zero count, which with doubles would give infinity or
                // NaN rather than throw.
                detailView.setRatingBar((int) (Double.parseDouble(ranking.getProductDataGroup().getPdSumRate())/Double.parseDouble(ranking.getProductDataGroup().getPdCountReview())));
            } else {
                detailView.setRatingBar(0);
            }

            // A count such as "3.0" shows as 3, and a fractional count is truncated.
            detailView.setReviewCount((int) Double.parseDouble(ranking.getProductDataGroup().getPdCountReview()));

            if (ranking.getProductDataChild() != null) {
                // The price comes from the child product; without a child the row shows 0.
                detailView.setPrice(Double.parseDouble(ranking.getProductDataChild().getPrice()));
            } else {
                detailView.setPrice(0);
            }

            if (ranking.getProductDataGroup().getTotalChild() != null) {
                // Unlike the review fields, total child goes through Integer.parseInt, so a value
                // such as "3.0" throws here, the shop count stays 0 and no product is built for
                // the shop button.
                detailView.setTextBtnSeeAllShow(Integer.parseInt(ranking.getProductDataGroup().getTotalChild()));
            } else {
                detailView.setTextBtnSeeAllShow(0);
            }

            if (ranking.getProductDataChild() != null) {
                detailView.loadStoreImage(ranking.getProductDataChild().getLogo(), holder.getListView().getContext());

                // The object is assigned before its fields are parsed. A parse failure in the
                // lines below leaves selectedProduct non-null with only the earlier fields set,
                // and the shop button still receives it.
                selectedProduct = new ProductDao();
                // Product id, status, merchant id and the enable flag must be integer strings,
                // because each is parsed with Integer.parseInt.
                selectedProduct.setProductId(Integer.parseInt(ranking.getProductDataChild().getProductId()));
                selectedProduct.setName(ranking.getProductDataChild().getName());
                selectedProduct.setDescription(ranking.getProductDataChild().getDescription());
                selectedProduct.setImage(ranking.getProductDataChild().getImage());
                selectedProduct.setPrice(Double.parseDouble(ranking.getProductDataChild().getPrice()));
                selectedProduct.setStatus(Integer.parseInt(ranking.getProductDataChild().getStatus()));
                selectedProduct.setStore(ranking.getProductDataChild().getStore());
                selectedProduct.setLogo(ranking.getProductDataChild().getLogo());
                selectedProduct.setMerchantId(Integer.parseInt(ranking.getProductDataChild().getMerchantId()));
                selectedProduct.setEnableToApp(Integer.parseInt(ranking.getProductDataChild().getEnableToApp()));
                selectedProduct.setSchemeAndroid(ranking.getProductDataChild().getSchemeAndroid());
            }
        }catch (NumberFormatException e) {
            AppLog.error("Exception","NumberFormatException");
            // The store logo needs no parsing, so it is still loaded after any parse failure
            // above, as on the normal path.
            if (ranking.getProductDataChild() != null) {
                detailView.loadStoreImage(ranking.getProductDataChild().getLogo(), holder.getListView().getContext());
            }
        }
        // The anonymous listener needs an effectively final value, and the field is overwritten by
        // the next bind; this copy ties this row's product to this row's shop button.
        final ProductDao shopProduct = selectedProduct;

        // Set on every bind so a recycled row does not keep the previous entry's vote flags.
        detailView.setHasVoteUp(ranking.getVote().getHasVoteUp());
        detailView.setHasVoteDown(ranking.getVote().getHasVoteDown());

        detailView.setIvVoteUpOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingDetailProductRankingDetailProductItemVoteUpClick");
                AppLog.debug("IbVoteUp","Click down:"+ranking.getVote().getVoteDownCount()+" Up:"+ranking.getVote().getVoteUpCount()+" RankDownSelected:"+detailView.getIvDownRanking().isSelected());
                // A repeat tap on an already selected up button does nothing, so the count rises
                // at most once per vote. Switching from down moves one vote across: with 5 up, 3
                // down and down selected, a tap gives 6 up and 2 down.
                if(!detailView.getIvUpRanking().isSelected()){
                    detailView.setVoteUpNumber(ranking.getVote().getVoteUpCount() + 1);
                    // The entry's own vote object changes along with the view, so rebinding this
                    // position later shows the new counts without a reload.
                    ranking.getVote().setVoteUpCount(ranking.getVote().getVoteUpCount() + 1);
                    if(detailView.getIvDownRanking().isSelected()){
                        detailView.setVoteDownNumber(ranking.getVote().getVoteDownCount() - 1);
                        ranking.getVote().setVoteDownCount(ranking.getVote().getVoteDownCount() - 1);
                    }else{
                        detailView.setVoteDownNumber(ranking.getVote().getVoteDownCount());
                    }
                    detailView.getIvUpRanking().setSelected(true);
                    detailView.getIvDownRanking().setSelected(false);
                    ranking.getVote().setHasVoteUp(1);
                    ranking.getVote().setHasVoteDown(0);
                    // The request goes out after the local state has changed; nothing here waits
                    // for its result or reverts on it.
                    ServiceStarter.getInstance().saveVoteRank(ranking.getRankId(),"voteUp","product");
                }
            }
        });

        detailView.setIvDownRankingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingDetailProductRankingDetailProductItemVoteDownClick");
                // Mirror of the up handler: with 6 up, 2 down and up selected, a tap gives 5 up
                // and 3 down and sends "voteDown".
                if(!detailView.getIvDownRanking().isSelected()){
                    if(detailView.getIvUpRanking().isSelected()){
                        detailView.setVoteUpNumber(ranking.getVote().getVoteUpCount() - 1);
                        ranking.getVote().setVoteUpCount(ranking.getVote().getVoteUpCount() - 1);
                    }else {
                        detailView.setVoteUpNumber(ranking.getVote().getVoteUpCount());
                    }

                    detailView.setVoteDownNumber(ranking.getVote().getVoteDownCount() + 1);
                    ranking.getVote().setVoteDownCount(ranking.getVote().getVoteDownCount() + 1);

                    detailView.getIvDownRanking().setSelected(true);
                    detailView.getIvUpRanking().setSelected(false);
                    ranking.getVote().setHasVoteUp(0);
                    ranking.getVote().setHasVoteDown(1);

                    ServiceStarter.getInstance().saveVoteRank(ranking.getRankId(),"voteDown","product");
                }


            }
        });

        detailView.setBtnGotoShopOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingDetailProductRankingDetailProductItemBtnGotoShopClick");
                // Null when the entry has no child product or parsing stopped before the product
                // was built; the tap then does nothing.
                if(shopProduct != null) {
                    Intent graphIntent = new Intent(activity.getBaseContext(), WebviewActivity.class);
                    graphIntent.putExtra("ProductDao", shopProduct);
                    // The product goes out twice, as itself and as converted by Utils, under
                    // separate extra keys.
                    graphIntent.putExtra("WebViewDaoManagerCollection", Utils.getInstance().toProductResultFromProduct(shopProduct));
                    activity.startActivity(graphIntent);
                }
            }
        });

        detailView.setBtnSeeFromAllShop(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterRankingDetailProductRankingDetailProductItemBtnSeeFromAllShowClick");
                Bundle bundle = new Bundle();
                // The group product id is parsed at tap time, not at bind time, so it lies outside
                // the try block above.
                bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, Integer.parseInt(ranking.getProductDataGroup().getProductId()));
                bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                Fragment newFragment = ProductGroupFragment.newInstance();
                newFragment.setArguments(bundle);
                // Show the product group screen in the container
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add rather than replace keeps the ranking screen under the new fragment, and the
                // back stack entry lets Back remove it again.
                transaction.add(containerId, newFragment, "ProductGroupFragment");
                transaction.addToBackStack(null);
                transaction.setTransition(4097);
                transaction.commit();
            }
        });

    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterRankingDetailProductOnCreateViewHolder");
        RankingDetailView itemView = new RankingDetailView(parent.getContext());
        // Rows fill the list's width and take their height from their content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ListViewHolder listViewHolder = new ListViewHolder(itemView);
        return listViewHolder;
    }

    /**
     * Only stores the reference and notifies nothing, so the list shows the new data only after
     * the caller notifies the adapter or the list lays out again.
     */
    public void setRankingList(ProductRanking productRanking) {
        this.rankingList = productRanking;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterRankingDetailProductGetItemCount");
        if(rankingList == null) {
            return 0;
        }

        if(rankingList.getRankingList() == null) {
            return 0;
        }

        // Example: with 15 entries, a maxItemCount of 10 shows 10 rows; with 8 entries it shows 8;
        // a maxItemCount of 0 shows all 15.
        if(maxItemCount == 0) {
            return rankingList.getRankingList().size();
        } else {
            if(rankingList.getRankingList().size() >= maxItemCount) {
                return maxItemCount;
            } else {
                return rankingList.getRankingList().size();
            }
        }

    }

}
