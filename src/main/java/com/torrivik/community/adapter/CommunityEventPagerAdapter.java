/*
 * Shows a swipeable series of community event pages: one page for each review in the supplied
 * list, followed by a final invite page. The host fills the review list, description and title
 * through the setters, and ViewPager then calls getCount and instantiateItem to build each page as
 * a CommunityEventView or an EventInviteView. Taps on a review page push a reply, product or
 * user-profile fragment onto containerId with a back-stack entry. The invite page's join button
 * runs loadEventProduct, which matches the device model against three raw resource files, fetches
 * a product and opens ProductReviewFragment for the event.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.k.community.Review;
import com.torrivik.k.community.ReviewListResponse;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.RawResourceReader;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityEventView;
import com.torrivik.view.EventInviteView;

import retrofit2.Callback;
import retrofit2.Response;

public class CommunityEventPagerAdapter extends PagerAdapter {
    /**
     * Used by every click handler: each fragment opened from a page is added to containerId
     * through this manager and put on the back stack.
     */
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Read when a page is built and again when it is tapped, so replacing the list changes which
     * review a later tap on an already built page uses.
     */
    private ReviewListResponse reviewList;
    private String description;
    private String eventTitle;
    /**
     * Parallel arrays filled from raw resources in loadEventProduct; row i of each describes the
     * same entry, and that row is picked when codes[i] matches the device model.
     */
    private String[] groupIds,productIds,codes;
    /**
     * Default product group. loadEventProduct overwrites it when the device model matches a row
     * with a non-empty group id, and because it is a field the new value is kept for later calls.
     * Which request is sent depends on whether it still equals this default.
     */
    private String groupId = "23144373";
    private String deviceModel;
    retrofit2.Call<ProductDao> productCall;
    private Activity activity;

    public CommunityEventPagerAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterViewPagerCommunityEventConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setReviewList(ReviewListResponse reviewList) {
        this.reviewList = reviewList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventTitle(String title){
        this.eventTitle = title;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerCommunityEventGetCount");
        // With no list, or a list without reviews, the pager still has one page, the invite. For
        // example, 3 reviews give 4 pages: positions 0 to 2 are reviews and position 3 is the
        // invite.
        if (reviewList == null){
            return 1 ;
        } else if (reviewList.getReviewList() == null){
            return 1;
        } else {
            // one extra page for the event invite
            return reviewList.getReviewList().size() + 1;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check matches a
        // page to its view.
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        Utils.getInstance().logStep("AdapterViewPagerCommunityEventInstantiateItem");
        // The last position, getCount()-1, is always the invite page. With a null list that is
        // position 0, so the review branch below runs only when the list holds reviews.
        if (position == getCount()-1){
            EventInviteView eventInviteView = new EventInviteView(activity,fragmentManager,containerId);
            eventInviteView.setDescription(description);

            eventInviteView.setBtnJoinEventOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.getInstance().logStep("AdapterViewPagerCommunityEventEvenetCommunityInviteItemBtnJoinEventClick");
                        // Uses the title stored by setEventTitle at the moment of the tap, not at
                        // the moment the page was built.
                        loadEventProduct(eventTitle);
                    }
                }
            );

            container.addView(eventInviteView);
            return eventInviteView;
        }
        final CommunityEventView communityReviewView = new CommunityEventView(activity,fragmentManager,containerId);
        // position is below the list size here because the last position was handled above.
        final Review review = (Review) reviewList.getReviewList().get(position);

        communityReviewView.loadReviewPicture(review.getPicture(), container.getContext());
        communityReviewView.setUsername(review.getUsername());
        communityReviewView.setDate(review.getCreateDate());
        communityReviewView.loadProductImage(review.getProductImage(), container.getContext());
        communityReviewView.setProductImageFrom(review.getProductName());
        communityReviewView.setRatingBar(review.getRate());
        communityReviewView.setDetail(review.getDetail());
        communityReviewView.setLikeCount(review.getPositive());
        communityReviewView.setDisLikeCount(review.getNegative());
        communityReviewView.setEditorChoice(review.getEditorChoice());
        communityReviewView.setImageList(review.getImageList());
        communityReviewView.setVoteUpProductClick(review);
        communityReviewView.setVoteDownProductClick(review);
        communityReviewView.setReplyCount(review.getTotalReply());
        communityReviewView.setHasPositive(review.getHasPositive());
        communityReviewView.setHasNegative(review.getHasNegative());


        communityReviewView.setBtnReplyOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityEventEventCommunityReviewItemBtnReplyClick");
                    // Looks the review up again by position in the current list instead of using
                    // the one captured when the page was built.
                    Review review = (Review) reviewList.getReviewList().get(position);
                    Fragment fragment = ReviewReplyFragment.newInstance();

                    Bundle args = new Bundle();
                    args.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, containerId);
                    args.putParcelable(ReviewReplyFragment.PRODUCT_REVIEW_EVENT_KEY, review);
                    args.putString(ReviewReplyFragment.TRACKING_TYPE_KEY, "review");
                    fragment.setArguments(args);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment);
                    // Adding on top of the pager with a back-stack entry lets Back return to this
                    // page.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        );

        communityReviewView.setProductNameAndImageOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityEventEventCommunityReviewItemProductNameAndImageClick");
                    Review review = (Review) reviewList.getReviewList().get(position);

                    final Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, review.getProductId());
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                    Fragment fragment = ProductGroupFragment.newInstance();
                    fragment.setArguments(bundle);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment, "ProductGroupFragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(4097);
                    transaction.commit();
                }
            }
        );

        communityReviewView.setUserProfileOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityEventEventCommunityReviewItemUserProfileClick");
                    Review review = (Review) reviewList.getReviewList().get(position);
                    // Tapping the profile picture and tapping the username both open the same user
                    // profile.
                    Utils.getInstance().goToUserProfile(review.getUserId(), containerId, fragmentManager);
                }
            }
        );

        communityReviewView.setUserNameOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityEventEventCommunityReviewItemUsernameClick");
                    Review review = (Review) reviewList.getReviewList().get(position);
                    Utils.getInstance().goToUserProfile(review.getUserId(), containerId, fragmentManager);
                }
            }
        );
        container.addView(communityReviewView);

        return communityReviewView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerCommunityEventDestroyItem");
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every existing page as gone after
        // notifyDataSetChanged, so all pages are rebuilt from the current list and the invite page
        // moves to the new last position.
        return POSITION_NONE;
    }

    /**
     * Finds the product group for this device, requests the product and opens the event review
     * screen on success. Any exception while reading the raw files or matching rows, such as an
     * index past the end of a shorter array, is caught and only logged, so the tap then shows
     * nothing.
     */
    private void loadEventProduct(final String eventTitle){
        Utils.getInstance().logStep("AdapterViewPagerCommunityEventFindProductDao");
        deviceModel = Build.MODEL;
        String device = Build.DEVICE;
        String brand = Build.BRAND;

        AppLog.debug("ModelName",""+deviceModel);

        try {
            groupIds = RawResourceReader.readLines(activity,R.raw.group_id);
            codes = RawResourceReader.readLines(activity,R.raw.code);
            productIds = RawResourceReader.readLines(activity,R.raw.product_id);

            // pick the product group listed for this device model, if any
            for (int i = 0; i < codes.length;i++){
                AppLog.debug("checkfound","codefile = "+codes[i]);
                // The comparison ignores case, and the break makes the first matching row win. A
                // matching row with an empty group id leaves the current groupId in place.
                if (deviceModel.equalsIgnoreCase(codes[i])){
                    String productId = productIds[i];
                    if (!TextUtils.isEmpty(groupIds[i])){
                        groupId = groupIds[i];
                    }
                    break;
                }
            }
            AppLog.debug("groupId",""+groupId);
            // The default group is fetched with getProduct; any other group is fetched with
            // getProductByGroup, passing true.
            if (groupId.equals("23144373")) productCall = ApiClient.createDefault().getApiService().getProduct(groupId);
            else productCall = ApiClient.createDefault().getApiService().getProductByGroup(groupId,true);
            // enqueue returns at once and the callbacks run later, possibly after the screen has
            // changed, which is why the commit below checks the fragment manager's state first.
            productCall.enqueue(new Callback<ProductDao>() {
                @Override
                public void onResponse(retrofit2.Call<ProductDao> call, Response<ProductDao> response) {
                    if (response.isSuccessful()) {
                        final ProductDao product = response.body();

                        if (product != null) {
                            AppLog.debug("ProductName",""+product.getName());
                            Fragment fragment = ProductReviewFragment.newInstance();
                            Bundle extra = new Bundle();
                            extra.putInt("container_id", containerId);
                            extra.putParcelable("product_dao", product);
                            extra.putString(ReadReviewFragment.ARG_SOURCE, "FullPopup");
                            extra.putInt("verifyFlag", 1);
                            extra.putBoolean("isEvent",true);
                            extra.putString("eventTitle",eventTitle);
                            fragment.setArguments(extra);

                            // Committing a transaction after the manager has saved its state
                            // throws, so in that case the product page is simply not shown.
                            if (fragmentManager != null && !fragmentManager.isStateSaved() ) {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    } else {
                        // An unsuccessful response is logged and opens nothing; a successful
                        // response with a null body also opens nothing but is not logged.
                        AppLog.error("ProductErrorEvent",""+response.message());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ProductDao> call, Throwable t) {
                    AppLog.error("ProductFailureEvent",""+t.getMessage());
                }
            });
        } catch (Exception e){
            AppLog.debug("Exception",""+e.getMessage());
        }

    }
}
