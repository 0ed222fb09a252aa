/*
 * Feeds a ViewPager with one page per review id, where each page is a CommunitySuggestReviewView
 * that is added to the pager at once and filled in later by an asynchronous Retrofit call. The
 * caller must set the id array and the review type before the pager asks for pages. The type,
 * either "brand" or "product", picks which endpoint is called and which response shape is read.
 * When a response arrives, the page gets its text, counts, votes and rating. It also gets click
 * handlers that add a reply screen, a brand search screen or a user profile to the shared
 * container, each with a back stack entry.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.merchant2.Review;
import com.torrivik.api.ApiClient;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunitySuggestReviewView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunitySuggestReviewPagerAdapter extends PagerAdapter {

    /**
     * Review ids in page order, so page n shows reviewIds[n]. It stays null until setReviewIds is
     * called, and getCount reports that as zero pages.
     */
    private int[] reviewIds;
    /**
     * Compared against "brand" and "product" in instantiateItem. It must be set before the first
     * page is built, and any other value leaves every page blank.
     */
    private String reviewType;
    /**
     * Holds only the id of the most recently instantiated page. Each instantiateItem call
     * overwrites it just before starting its own request.
     */
    private int reviewId;
    /**
     * Fragment manager and container view id used by every click handler to add
     * ReviewReplyFragment, SearchResultFragment or a profile screen.
     */
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Used for analytics events and to check whether the screen is destroyed before loading
     * profile images.
     */
    private Activity activity;

    public CommunitySuggestReviewPagerAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {

        Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;

    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that for the pager to pick up a
     * new array.
     */
    public void setReviewIds(int[] reviewIds) {
        this.reviewIds = reviewIds;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page key is the page view itself, so removing the view is the whole cleanup. A
        // request still in flight keeps its captured reference to the detached view and fills it
        // anyway.
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewDestroyItem");
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes ViewPager treat every existing page as gone on
        // notifyDataSetChanged. All pages are then destroyed and rebuilt, which fetches each shown
        // review again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough to
        // match a page to its key.
        return view == object;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewGetCount");

        // A null array means no pages, so instantiateItem is never asked for a position before
        // setReviewIds has run.
        if(reviewIds == null) {
            return 0;
        }
        return reviewIds.length;
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {

        Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewInstantiateItem");

        // The page is created empty and added to the container before any data exists. The
        // callbacks below fill it later through the captured view and final position.
        final CommunitySuggestReviewView view = new CommunitySuggestReviewView(container.getContext(), activity, fragmentManager, containerId);
        // For example, with reviewIds {41, 57, 63} and position 1, the request is made for review
        // 57.
        reviewId = reviewIds[position];
        AppLog.debug("ViewPagerPos", position + ":" + reviewId);
        // Calls equals on reviewType, so setReviewType must have run with a non-null value.
        if(reviewType.equals("brand")) {
            // Retrofit's enqueue runs the request in the background and delivers onResponse or
            // onFailure on the Android main thread, so the view updates below run on the UI
            // thread.
            ApiClient.getInstance().getApiService().getBrandReview("getReview", reviewId).enqueue(new Callback<BrandReviewResponse>() {
                @Override
                public void onResponse(Call<BrandReviewResponse> call, Response<BrandReviewResponse> response) {
                    // A non-2xx status only logs the message, and the page stays empty.
                    if (response.isSuccessful()) {

                        AppLog.debug("BrandReviewByReviewIdSuccess", "Success" + position);

                        final BrandReviewResponse brandReviewResponse = response.body();

                        // A successful response with an empty body leaves the page unfilled.
                        if(brandReviewResponse != null) {
                            final Review brandReviewData = brandReviewResponse.getBrandReviewData();
                            // The response can arrive after the screen has gone. In that case only
                            // the profile image load is skipped, and the remaining fields are
                            // still set.
                            if(!activity.isDestroyed()){
                                view.loadProfileImage(brandReviewData.getPicture(),container.getContext());
                            }

                            view.setUsername(brandReviewData.getUsername());
                            view.setDate(brandReviewData.getReviewDate());
                            view.setEditorChoice(brandReviewData.getEditorChoice());
                            view.setDetail(brandReviewData.getDetail());
                            view.setCommentCount(brandReviewData.getTotalReply());
                            view.setImageList(brandReviewData.getImageList());
                            view.setLike(brandReviewData.getPositive());
                            view.setDisLike(brandReviewData.getNegative());
                            view.setHasPositive(brandReviewData.getHasPositive());
                            view.setHasNegative(brandReviewData.getHasNegative());
                            // The vote handlers receive the whole review object rather than just
                            // its id.
                            view.setVoteUpBrandClick(brandReviewData);
                            view.setVoteDownBrandClick(brandReviewData);
                            view.setRatingBar(brandReviewData.getRate());
                            // Tapping the comment count opens the reply screen. It logs a
                            // read-review analytics event and passes the container id plus the
                            // brand review under BRAND_REVIEW_KEY. The fragment is added on top of
                            // the current one with a back stack entry, so Back returns to this
                            // pager.
                            view.setTvCountCommentSetOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemTvCountCommentClick");
                                    Bundle reading_review =  new Bundle();
                                    reading_review.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity,AnalyticsTracker.community,reading_review);
                                    // Reads the review again from the captured response at click
                                    // time. This is the same object that was used to fill the view
                                    // above.
                                    Review brandReviewData = brandReviewResponse.getBrandReviewData();
                                    Fragment fragment = ReviewReplyFragment.newInstance();
                                    Bundle data = new Bundle();
                                    data.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    data.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, brandReviewData);
                                    data.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(data);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(containerId, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            });
                            // Brand pages show the brand logo and name area. Product pages hide it
                            // with INVISIBLE, which keeps its space in the layout.
                            view.setVisibleBrandImageAndText(View.VISIBLE);
                            view.loadBrandImage(brandReviewResponse.getBrandReviewData().getLogo(), container.getContext());
                            // Tapping the brand logo opens SearchResultFragment for that brand,
                            // with the brand name used both as title and as search brand. The
                            // fragment is added under the tag "SearchResult" with an open
                            // transition and a back stack entry.
                            view.setBrandImageOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemBrandImageClick");
                                    Review brandReviewData = brandReviewResponse.getBrandReviewData();
                                    Bundle data = new Bundle();
                                    data.putString("title", brandReviewData.getBrand());
                                    data.putString("brand", brandReviewData.getBrand());
                                    data.putInt("itemtype", 5);
                                    data.putInt("containerId", containerId);
                                    data.putBoolean("isLogin", true);
                                    Fragment fragment = SearchResultFragment.newInstance();
                                    fragment.setArguments(data);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(containerId, fragment, "SearchResult");
                                    transaction.addToBackStack(null);
                                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                    transaction.commit();
                                }
                            });
                            // Tapping anywhere else on the page opens the same reply screen, with
                            // the same arguments and analytics event as the comment count tap.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemClick");
                                    Bundle reading_review =  new Bundle();
                                    reading_review.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity,AnalyticsTracker.community,reading_review);
                                    Review brandReviewData = brandReviewResponse.getBrandReviewData();
                                    Fragment fragment = ReviewReplyFragment.newInstance();
                                    Bundle data = new Bundle();
                                    data.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    data.putParcelable(ReviewReplyFragment.BRAND_REVIEW_KEY, brandReviewData);
                                    data.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(data);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(containerId, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            });
                            // The avatar and the username both route to the reviewer's profile,
                            // using the user id taken from the review at click time.
                            view.setUserProfileOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewitemUserProfileClick");
                                    Review brandReviewData = brandReviewResponse.getBrandReviewData();

                                    Utils.getInstance().goToUserProfile(brandReviewData.getUserId(), containerId, fragmentManager);
                                }
                            });
                            view.setUserNameOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewItemUsernameClick");
                                    Review brandReviewData = brandReviewResponse.getBrandReviewData();

                                    Utils.getInstance().goToUserProfile(brandReviewData.getUserId(), containerId, fragmentManager);
                                }
                            });
                        }

                    }
                    else{
                        // The error message is only logged, and the page stays blank.
                        AppLog.debug("BrandReviewByReviewIdError",""+response.message());
                    }

                }

                @Override
                public void onFailure(Call<BrandReviewResponse> call, Throwable t) {

                    // Network or parsing failures are only logged. The page stays blank until the
                    // pager rebuilds it and fires a new request.
                    AppLog.error("BrandReviewByReviewIdFailure",""+t.getMessage());

                }
            });

        }else if(reviewType.equals("product")){

            // Product reviews arrive wrapped two levels deep. Each level is null-checked before
            // the review is read, and any missing level leaves the page empty.
            ApiClient.getInstance().getApiService().getMemberProductReview("getReview", reviewId).enqueue(new Callback<ProductReviewByIdResult>() {
                @Override
                public void onResponse(Call<ProductReviewByIdResult> call, Response<ProductReviewByIdResult> response) {
                    if(response.isSuccessful()){
                        final ProductReviewByIdResult productReviewByIdResult = response.body();
                        if(productReviewByIdResult != null && productReviewByIdResult.getProductReviewByIdDao() != null
                                && productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao() != null) {
                            final ProductReview productReviewData = productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao();

                            // Same guard as the brand branch: only the profile image load is
                            // skipped for a destroyed activity.
                            if(!activity.isDestroyed()){
                                view.loadProfileImage(productReviewData.getPicture(),container.getContext());
                            }
                            view.setUsername(productReviewData.getUsername());
                            view.setDate(productReviewData.getReviewDate());
                            view.setEditorChoice(productReviewData.getEditorChoice());
                            view.setDetail(productReviewData.getDetail());
                            view.setCommentCount(productReviewData.getTotalReply());
                            view.setImageList(productReviewData.getImageList());
                            view.setLike(productReviewData.getPositive());
                            view.setDisLike(productReviewData.getNegative());
                            view.setHasPositive(productReviewData.getHasPositive());
                            view.setHasNegative(productReviewData.getHasNegative());
                            // Product pages wire their votes through the product-specific
                            // handlers, again passing the whole review object.
                            view.setVoteUpProductClick(productReviewData);
                            view.setVoteDownProductClick(productReviewData);
                            view.setRatingBar(productReviewData.getRate());
                            view.setTvCountCommentSetOnclickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCommunitySuggestItemCountCommentClick(Type Product)");
                                    Bundle reading_review =  new Bundle();
                                    reading_review.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity,AnalyticsTracker.community,reading_review);
                                    // The nested review is read again from the captured result at
                                    // click time. The null checks above already passed for that
                                    // same object.
                                    ProductReview productReviewData = productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao();
                                    Fragment fragment = ReviewReplyFragment.newInstance();
                                    Bundle data = new Bundle();
                                    data.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    // The product review goes under HISTORY_PRODUCT_REVIEW_KEY
                                    // instead of the brand key used on brand pages.
                                    data.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productReviewData);
                                    data.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(data);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.add(containerId, fragment);
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            });
                            view.setVisibleBrandImageAndText(View.INVISIBLE);
                            // Tapping the page body opens the same reply screen as the comment
                            // count for product reviews.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemClick(Type Product)");
                                    Bundle reading_review =  new Bundle();
                                    reading_review.putString(AnalyticsTracker.readReview, "1");
                                    AnalyticsTracker.getInstance().trackEventWithLog(activity,AnalyticsTracker.community,reading_review);
                                    ProductReview productReviewData = productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao();
                                    Fragment fragment = ReviewReplyFragment.newInstance();
                                    Bundle data = new Bundle();
                                    data.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                    data.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productReviewData);
                                    data.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                                    fragment.setArguments(data);
                                    // This handler commits only while the fragment manager has not
                                    // saved its state. A tap after state is saved does nothing,
                                    // instead of reaching commit, which throws
                                    // IllegalStateException once state is saved.
                                    if(!fragmentManager.isStateSaved()) {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        transaction.add(containerId, fragment);
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }

                                }
                            });
                            // The avatar and the username both open the reviewer's profile,
                            // resolved from the nested review at click time.
                            view.setUserProfileOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemUserProfileClick(Type Product)");
                                    ProductReview productReviewData = productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao();
                                    Utils.getInstance().goToUserProfile(productReviewData.getUserId(), containerId, fragmentManager);
                                }
                            });
                            view.setUserNameOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.getInstance().logStep("AdapterViewPagerCommunitySuggestReviewCommunitySuggestReviewCoomunitySuggestItemUserNameClick(Type Product)");
                                    ProductReview productReviewData = productReviewByIdResult.getProductReviewByIdDao().getProductReviewDao();
                                    Utils.getInstance().goToUserProfile(productReviewData.getUserId(), containerId, fragmentManager);
                                }
                            });

                        }
                    }
                    else{
                        // The failed response is only logged, and the page remains empty.
                        AppLog.error("Error",""+response.message());
                    }

                }

                @Override
                public void onFailure(Call<ProductReviewByIdResult> call, Throwable t) {
                    AppLog.error("Failure",""+t.getMessage());

                }
            });

        }

        // The view is added and returned right away, whatever the review type or request outcome.
        // The returned view is the key that isViewFromObject compares against.
        container.addView(view);
        return view;
    }
}
