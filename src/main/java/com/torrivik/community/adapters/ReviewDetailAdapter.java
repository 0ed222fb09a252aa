/*
 * Shows a list of reviews known only by their ids. Each bind fetches one review from the API and,
 * when the response arrives, fills a community review view with its author, text, images, votes
 * and rating. It also wires taps that push reply, search or profile screens into the shared
 * fragment container. setReviewIds and setType must be called before binding; type selects between
 * the brand-review and product-review endpoints. Responses that arrive after the holder has moved
 * to another position are dropped. Fragment transactions built here add to containerId and the
 * back stack rather than replacing what is shown.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.api.ApiClient;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.merchant2.Review;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityReviewView;
import com.torrivik.view.holder.MapViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewDetailAdapter extends RecyclerView.Adapter<MapViewHolder>{
    private Activity activity;
    private int containerId;
    private FragmentManager fragmentManager;
    /**
     * Review ids in display order; its length is the item count, and the id at a position is what
     * that position fetches.
     */
    private int[] reviewIds;
    /**
     * Holds the id of the most recently bound position. It is read at once when the request is
     * built, so later binds that overwrite it do not change requests already enqueued.
     */
    private int currentReviewId;

    /**
     * Picks the endpoint and model, "brand" or "product". It is dereferenced on every bind, so it
     * must be non-null by the first bind.
     */
    private String type;

    /**
     * Only stores references; containerId and fragmentManager are used later by every fragment
     * pushed from a tap.
     */
    public ReviewDetailAdapter(Activity mActivity, FragmentManager mFragmentManager, int mContainerId){
        activity = mActivity;
        fragmentManager = mFragmentManager;
        containerId = mContainerId;
    }

    @Override
    public void onBindViewHolder(final MapViewHolder holder, final int position) {
        final CommunityReviewView reviewView;
        reviewView = holder.getMapView();

        // Each bind issues a fresh network request with nothing cached, so a holder scrolled back
        // into view fetches its review again. Until the response lands, the view keeps whatever it
        // showed before.
        currentReviewId = reviewIds[position];

        // For a type other than these two, no request is made and the recycled view keeps its
        // previous content.
        if (type.equals("brand")){
            ApiClient.createDefault().getApiService().getBrandReview("getReview", currentReviewId).enqueue(new Callback<BrandReviewResponse>() {
                @Override
                public void onResponse(Call<BrandReviewResponse> call, Response<BrandReviewResponse> response) {
                    // Holders are recycled while requests are in flight. If this holder now shows
                    // a different position, the response belongs to a row no longer on screen and
                    // is ignored, so it cannot overwrite newer content. For example, if position 3
                    // is bound and the holder is then rebound to 9, the late reply for 3 is
                    // discarded.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        AppLog.debug("BrandReviewByReviewIdSuccess", "Success" + position);
                        // body is final so the click listeners below can read the review from it
                        // at tap time. A null body leaves the view untouched.
                        final BrandReviewResponse body = response.body();
                        if (body != null) {
                            Review item = body.getBrandReviewData();

                            // The response can arrive after the activity is destroyed. In that
                            // case only the user image load is skipped, while the text and vote
                            // setters still run.
                            if (!activity.isDestroyed()) {
                                reviewView.setUserImage(item.getPicture());
                            }
                            reviewView.setUserName(item.getUsername());
                            reviewView.setTvDetail(item.getDetail());
                            reviewView.setReplyCount(item.getTotalReply());
                            reviewView.setImageList(item.getImageList());
                            reviewView.setLike(item.getPositive());
                            reviewView.setDisLike(item.getNegative());
                            reviewView.setHasPositive(item.getHasPositive());
                            reviewView.setHasNegative(item.getHasNegative());
                            reviewView.setVoteUpBrandClick(item);
                            reviewView.setVoteDownBrandClick(item);
                            reviewView.setRatingBar(item.getRate());

                            // Tapping the reply count logs a read-review analytics event, then
                            // opens the reply fragment. The brand review goes in as a parcelable
                            // argument along with the container id and the "review" tracking type.
                            reviewView.setTvCountCommentSetOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemTvCountCommentClick");
                                    Bundle bundleItem = new Bundle();
                                    bundleItem.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundleItem);
                                    Review brandItem = body.getBrandReviewData();
                                    Fragment fragment;
                                    fragment = ReviewReplyFragment.newInstance();

                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    mBundle.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, brandItem);
                                    mBundle.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(containerId, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });

                            // Brand reviews get a brand logo taken from the same review data; the
                            // product branch passes View.INVISIBLE here instead.
                            reviewView.setVisibleBrandImageAndText(0);
                            reviewView.setBrandImageButtonImage(body.getBrandReviewData().getLogo());
                            // Tapping the logo opens a search result fragment for this review's
                            // brand, with the brand name passed as both title and brand. The
                            // fragment is added under the tag "SearchResult" so the fragment
                            // manager can find it by tag.
                            reviewView.setBrandImageOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemBrandImageClick");
                                    Review brandReviewDao = body.getBrandReviewData();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("title", brandReviewDao.getBrand());
                                    mBundle.putString("brand", brandReviewDao.getBrand());
                                    mBundle.putInt("itemtype", 5);
                                    mBundle.putInt("containerId", containerId);
                                    mBundle.putBoolean("isLogin", true);
                                    Fragment fragment;
                                    fragment = SearchResultFragment.newInstance();
                                    fragment.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(containerId, fragment, "SearchResult");
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.setTransition(4097);
                                    fragmentTransaction.commit();
                                }
                            });

                            // Tapping anywhere else on the review opens the same reply fragment,
                            // with the same arguments as the reply count tap.
                            reviewView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemClick");
                                    Bundle bundleItem = new Bundle();
                                    bundleItem.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundleItem);

                                    Review brandItem = body.getBrandReviewData();

                                    Fragment fragment;

                                    fragment = ReviewReplyFragment.newInstance();

                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    mBundle.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, brandItem);
                                    mBundle.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(containerId, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });

                            // The avatar and the user name both send the author's user id to the
                            // shared profile helper, with this adapter's container and fragment
                            // manager.
                            reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewitemUserProfileClick");
                                    Review brandReviewDao = body.getBrandReviewData();
                                    Utils.getInstance().goToUserProfile(brandReviewDao.getUserId(), containerId, fragmentManager);
                                }
                            });

                            reviewView.setUserNameOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemUsernameClick");

                                    Review brandReviewDao = body.getBrandReviewData();
                                    Utils.getInstance().goToUserProfile(brandReviewDao.getUserId(), containerId, fragmentManager);
                                }
                            });
                        }
                    } else {
                        // A non-success HTTP status is only logged with the response message; the
                        // view keeps its previous content.
                        AppLog.debug("BrandReviewByReviewIdError", "" + response.message());
                    }
                }

                @Override
                public void onFailure(Call<BrandReviewResponse> call, Throwable t) {
                    // Network or conversion failures are logged, with no retry and no change to
                    // the view.
                    AppLog.error("BrandReviewByReviewIdFailure", "" + t.getMessage());
                }
            });
        } else if (type.equals("product")){
            // Product reviews use a separate endpoint with the same action string and review id.
            // Its result nests the review two wrappers deep.
            ApiClient.createDefault().getApiService().getMemberProductReview("getReview", currentReviewId).enqueue(new Callback<ProductReviewByIdResult>() {
                @Override
                public void onResponse(Call<ProductReviewByIdResult> call, Response<ProductReviewByIdResult> response) {
                    // The same stale-response guard as the brand branch, for the same recycling
                    // reason.
                    if (holder.getAdapterPosition() != position) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        final ProductReviewByIdResult body = response.body();
                        if (body != null && body.getProductReviewByIdDao() != null
                                && body.getProductReviewByIdDao().getProductReviewDao() != null) {
                            // Both body wrappers are null-checked above, so a body without
                            // review data leaves the item as it is.
                            ProductReview item = body.getProductReviewByIdDao().getProductReviewDao();

                            // As in the brand branch, only the image load depends on the activity
                            // still being alive.
                            if (!activity.isDestroyed()) {
                                reviewView.setUserImage(item.getPicture());
                            }
                            reviewView.setUserName(item.getUsername());
                            reviewView.setTvDetail(item.getDetail());
                            reviewView.setReplyCount(item.getTotalReply());
                            reviewView.setImageList(item.getImageList());
                            reviewView.setLike(item.getPositive());
                            reviewView.setDisLike(item.getNegative());
                            reviewView.setHasPositive(item.getHasPositive());
                            reviewView.setHasNegative(item.getHasNegative());
                            // These vote handlers take the product review model instead of the
                            // brand Review used above.
                            reviewView.setVoteUpProductClick(item);
                            reviewView.setVoteDownProductClick(item);
                            reviewView.setRatingBar(item.getRate());

                            // The reply fragment receives the product review under the product
                            // history key instead of the brand review key; the other arguments
                            // match the brand branch.
                            reviewView.setTvCountCommentSetOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCommunitySuggestItemCountCommentClick(Type Product)");
                                    Bundle bundleItem = new Bundle();
                                    bundleItem.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundleItem);
                                    // The review is re-read from the captured body on each tap
                                    // rather than taken from item.
                                    ProductReview productItem = body.getProductReviewByIdDao().getProductReviewDao();

                                    Fragment fragment;

                                    fragment = ReviewReplyFragment.newInstance();

                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    mBundle.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productItem);
                                    mBundle.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(mBundle);
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(containerId, fragment);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });

                            // Product reviews have no brand logo, so that area is hidden and no
                            // logo click listener is set in this branch.
                            reviewView.setVisibleBrandImageAndText(View.INVISIBLE);
                            reviewView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemClick(Type Product)");
                                    Bundle bundleItem = new Bundle();
                                    bundleItem.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundleItem);
                                    ProductReview productItem = body.getProductReviewByIdDao().getProductReviewDao();

                                    Fragment fragment;

                                    fragment = ReviewReplyFragment.newInstance();

                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    mBundle.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productItem);
                                    mBundle.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");

                                    fragment.setArguments(mBundle);
                                    // Committing after the fragment manager has saved its state
                                    // throws IllegalStateException, so a tap in that window does
                                    // nothing instead of crashing.
                                    if (!fragmentManager.isStateSaved()) {
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.add(containerId, fragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    }
                                }
                            });

                            // Profile taps resolve the author from the captured body at click time
                            // and send that user id to the shared profile helper.
                            reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemUserProfileClick(Type Product)");
                                    ProductReview productItem = body.getProductReviewByIdDao().getProductReviewDao();
                                    Utils.getInstance().goToUserProfile(productItem.getUserId(), containerId, fragmentManager);
                                }
                            });

                            reviewView.setUserNameOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemUserNameClick(Type Product)");
                                    ProductReview productItem = body.getProductReviewByIdDao().getProductReviewDao();
                                    Utils.getInstance().goToUserProfile(productItem.getUserId(), containerId, fragmentManager);
                                }
                            });
                        }
                    } else {
                        // Product request errors and failures are only logged, under generic tags,
                        // and leave the view as it was.
                        AppLog.error("Error", "" + response.message());
                    }

                }

                @Override
                public void onFailure(Call<ProductReviewByIdResult> call, Throwable t) {
                    AppLog.error("Failure", "" + t.getMessage());
                }
            });
        }


    }

    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is one CommunityReviewView wrapped in a MapViewHolder, sized to wrap its
        // content. The row stays empty until the bound review's response arrives.
        Utils.getInstance().logStep("AdapterYoutubeCommunityReviewCreateViewHolder");
        CommunityReviewView view = new CommunityReviewView(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MapViewHolder(view);
    }

    /**
     * Replaces the id array reference without notifying, so the list only changes on screen after
     * a notify call or a new adapter attach.
     */
    public void setReviewIds(int[] reviewIds) {
        this.reviewIds = reviewIds;
    }

    /**
     * Must be set before the first bind; changing it later affects only rows bound afterwards.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // With no ids set yet, the list is empty instead of failing.
        if (reviewIds == null){
            return 0;
        }
        return reviewIds.length;
    }

}
