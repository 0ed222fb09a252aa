/*
 * Feeds a ViewPager with one review page per id in the array given to setReviewIds. Each page is
 * created empty, added to the container at once, and filled later when the Retrofit request for
 * its id answers; an unsuccessful reply or a failure is only logged, leaving the page blank. Once
 * filled, taps on the card or the reply button open a ReviewReplyFragment in the container whose
 * id came to the constructor. Taps on the name or picture open the reviewer's profile, and all of
 * these use the same FragmentManager. getItemPosition makes every existing page be rebuilt when
 * the pager is told the data changed.
 */
package com.torrivik.search.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.api.ApiClient;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ReviewSearchResultView2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultReviewAdapter extends PagerAdapter {
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * One page per id, in array order; null means no pages.
     */
    private int[] reviewIds;
    /**
     * Id of the view that fragments opened from a page are added to; it is also handed to each
     * page view.
     */
    private int containerId;
    /**
     * Overwritten by every instantiateItem, so it holds the id of the most recently built page,
     * which need not be the page on screen.
     */
    private int currentReviewId;

    public SearchResultReviewAdapter(Activity activity, FragmentManager fragmentManager, int containerId){
        Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Nothing cancels the page's request here, so a reply arriving after removal still fills
        // the detached view.
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewGetCount");
        if (reviewIds == null) return 0;
        return reviewIds.length;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so after a change
        // notification all pages are destroyed and built again from the current ids.
        return POSITION_NONE;
    }

    @Override
    @NonNull
    public View instantiateItem(@NonNull final ViewGroup container, final int position) {
        Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewInstantiateItem");
        // Built before any data exists; the request below fills it in.
        final ReviewSearchResultView2 reviewView = new ReviewSearchResultView2(activity, fragmentManager, containerId);
        currentReviewId = reviewIds[position];
        // the id of this page, kept for its click handlers
        final int reviewId = currentReviewId;

        AppLog.debug("ViewPagerSearchResult",position+":"+currentReviewId);
        // Asks for the review with the "getReview" action and this page's id. enqueue returns at
        // once and Retrofit runs the callback later, on the main thread on Android, so the view
        // can be updated directly.
        ApiClient.createDefault().getApiService().getMemberProductReview("getReview",currentReviewId).enqueue(new Callback<ProductReviewByIdResult>() {
            @Override
            public void onResponse(@NonNull Call<ProductReviewByIdResult> call, @NonNull Response<ProductReviewByIdResult> response) {
                // Only a success status reaches the binding; other statuses log the response
                // message.
                if (response.isSuccessful()) {
                    final ProductReviewByIdResult result = response.body();
                    if (result != null && result.getProductReviewByIdDao() != null
                            && result.getProductReviewByIdDao().getProductReviewDao() != null) {
                        // A successful body with no review object inside is skipped like a null
                        // body.
                        final ProductReview productReview = result.getProductReviewByIdDao().getProductReviewDao();
                        reviewView.loadProfileImage(productReview.getPicture(), container.getContext());
                        reviewView.setUsername(productReview.getUsername());
                        reviewView.setLevel(productReview.getLevel(), productReview.getRankName());
                        reviewView.setRating(productReview.getRate());
                        reviewView.setDate(productReview.getReviewDate());
                        reviewView.setTitle(productReview.getTitle());
                        reviewView.setDetailMaxLine(10);
                        reviewView.setDetailMinLine(10);
                        reviewView.setDetail(productReview.getDetail());
                        reviewView.setImageList(null);
                        reviewView.setLike(productReview.getPositive());
                        reviewView.setDisLike(productReview.getNegative());
                        reviewView.setReply(productReview.getTotalReply());
                        reviewView.setHasPositive(productReview.getHasPositive());
                        reviewView.setHasNegative(productReview.getHasNegative());
                        // Both vote handlers get the whole review object to act on.
                        reviewView.setVoteUpProductClick(productReview);
                        reviewView.setVoteDownProductClick(productReview);
                        // Logs a searchReview analytics event with this page's review id, then
                        // adds a ReviewReplyFragment carrying the container id and the review as a
                        // Parcelable.
                        reviewView.setCardViewOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewReviewItemSearchResultClick");
                                Bundle bundle = new Bundle();
                                bundle.putInt(AnalyticsTracker.clickAction, reviewId);
                                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.searchReview, bundle);

                                final Fragment fragment = ReviewReplyFragment.newInstance();
                                Bundle args = new Bundle();
                                args.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                args.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productReview);
                                fragment.setArguments(args);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // add, not replace, keeps the results under the new fragment, and
                                // the back stack entry lets Back remove it again.
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        });
                        // The reply button repeats the card tap, with the same event, fragment and
                        // arguments.
                        reviewView.setBtnReplyOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewReviewItemSearchResultBtnReplyClick");
                                Bundle bundle = new Bundle();
                                bundle.putInt(AnalyticsTracker.clickAction, reviewId);
                                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.searchReview, bundle);

                                final Fragment fragment = ReviewReplyFragment.newInstance();
                                Bundle args = new Bundle();
                                args.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                                args.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, productReview);
                                fragment.setArguments(args);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        });
                        // Name and picture taps both open the reviewer's profile by user id in the
                        // same container.
                        reviewView.setUserNameOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewReviewItemSearchResultUsernameClick");
                                Utils.getInstance().goToUserProfile(productReview.getUserId(), containerId,fragmentManager);
                            }
                        });
                        reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.getInstance().logStep("AdapterViewPagerSearchResultReviewReviewItemSearchResultUserProfileClick");
                                Utils.getInstance().goToUserProfile(productReview.getUserId(), containerId,fragmentManager);
                            }
                        });

                    }
                } else {
                    AppLog.error("ProductReviewSearchResultError", "" + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductReviewByIdResult> call, @NonNull Throwable t) {
                // Network or parsing failure; the page stays as built, without review data.
                AppLog.error("ProductReviewSearchResultFailure", "" + t.getMessage());
            }


        });

        // Added immediately, before the reply, so the pager always gets back the view this method
        // returns.
        container.addView(reviewView);
        return reviewView;
    }

    /**
     * Stores the array as given; the pager sees the new count only after it is notified of a
     * change.
     */
    public void setReviewIds(int[] reviewIds) {
        this.reviewIds = reviewIds;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the review view itself, so identity decides.
        return view == object;
    }


}
