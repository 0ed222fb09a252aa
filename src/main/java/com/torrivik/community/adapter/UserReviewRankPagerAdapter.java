/*
 * Splits a ranked list of reviewers into ViewPager pages of three, each a UserReviewRankView
 * showing avatar, name, review count and Q&A count per slot. The caller hands in the whole
 * response through setRankList. getCount derives the page count from the list size.
 * instantiateItem reads the matching slice, fills the three slots and wires avatar and name taps
 * to that user's profile.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.k.community.UserReviewRankListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.UserReviewRankView;

public class UserReviewRankPagerAdapter extends PagerAdapter {

    /**
     * The whole rank response. Null, or a null inner list, means zero pages.
     */
    private UserReviewRankListResponse rankList;
    private FragmentManager fragmentManager;
    private int containerId;

    public UserReviewRankPagerAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {

        Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankConstructor");
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;

    }

    /**
     * Does not refresh the pager, so the caller must call notifyDataSetChanged after it.
     */
    public void setRankList(UserReviewRankListResponse rankList) {
        this.rankList = rankList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankDestroyItem");
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so a new rank list is
        // always redrawn.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankGetCount");

        if (rankList == null) {
            return 0;
        }
        if(rankList.getUserReviewRankList() == null) {
            return 0;
        }
        // Each page shows up to three ranked users
        return (int) Math.ceil(((double) rankList.getUserReviewRankList().size()) / 3.0);
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankInstantiateItem");
        final UserReviewRankView view = new UserReviewRankView(container.getContext());
        // Fixed three-slot arrays. Slots past the end of the list keep null names and URLs and
        // zero counts, and that is what the view receives for a short last page.
        String[] pictureUrls = new String[3];
        String[] usernames = new String[3];
        int[] reviewCount = new int[3];
        int[] qaCount = new int[3];
        // For example, page 2 of a 7-user list starts at index 6, so only slot 0 is filled.
        int startPosition = position * 3;

        for (int i = 0; i < 3; i++) {
            if (startPosition + i < rankList.getUserReviewRankList().size()) {
                pictureUrls[i] = rankList.getUserReviewRankList().get(startPosition + i).getPictureUrl();
                usernames[i] = rankList.getUserReviewRankList().get(startPosition + i).getUserName();
                reviewCount[i] = rankList.getUserReviewRankList().get(startPosition + i).getReviewCountOnly();
                qaCount[i] = rankList.getUserReviewRankList().get(startPosition + i).getQaCountOnly();
                AppLog.debug("StartPosition", "" + startPosition);
                // Copied into final locals so the click handlers can capture the list index. The
                // user is looked up in the current rankList when the tap happens.
                final int startPointer = startPosition;
                final int pointer = i;
                if((startPosition + i) < rankList.getUserReviewRankList().size()) {
                    // Listeners are registered by slot index i, so empty slots on the last page
                    // get no click handler.
                    view.setProfileImageOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankUserReviewRankItemUserProfileClick");
                            Utils.getInstance().goToUserProfile(rankList.getUserReviewRankList().get(startPointer + pointer).getUserId(), containerId, fragmentManager);
                        }
                    }, i);
                    view.setUsernameOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.getInstance().logStep("AdapterViewPagerCommunityUserReviewRankUserReviewRankItemUsernameClick");
                            Utils.getInstance().goToUserProfile(rankList.getUserReviewRankList().get(startPointer + pointer).getUserId(), containerId, fragmentManager);
                        }
                    }, i);
                }
            }
        }
        view.loadProfileImages(pictureUrls, container.getContext());
        view.setUsername(usernames);
        view.setReviewCount(reviewCount);
        view.setQACount(qaCount);
        // Only the last page receives the total list size, which the view uses to decide what it
        // shows. Earlier pages always hold exactly three users.
        if (position == (getCount() - 1)) {
            view.setVisibleItemInside(rankList.getUserReviewRankList().size());
        }

        container.addView(view);
        return view;
    }
}
