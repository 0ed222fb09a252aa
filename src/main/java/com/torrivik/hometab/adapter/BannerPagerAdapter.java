/*
 * Shows a pager of banner images and turns a tap on a banner into an in-app action chosen by the
 * banner's action string. setBannerData has to run before the pager builds pages: getCount reports
 * zero until then, but instantiateItem reads the list by position with no null check. Each tap
 * first logs an analytics event keyed by the banner id, then takes the first branch whose action
 * matches. A branch may open a fragment in the home container, start an activity, subscribe to a
 * messaging topic, or drive the home pager and its tabs. handler and tabSelectRunnable are
 * replaced on every tab-action tap.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebViewOther;
import com.torrivik.brandreview.BrandReviewFragment;
import com.torrivik.brandreview.ReviewCampaignFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.fragment2.PromotionFragment;
import com.torrivik.luckyreview.LuckyReviewFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model2.Banner;
import com.torrivik.model2.BannerList;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingBannerView;
import com.google.firebase.messaging.FirebaseMessaging;

public class BannerPagerAdapter extends PagerAdapter {
    private Activity activity;
    /**
     * Stays null until setBannerData is called; only getCount guards against that.
     */
    private BannerList bannerData;
    /**
     * Used for the fragment transactions that target R.id.container_home and for the tab lookup;
     * the promo_cate branch uses the home fragment's child manager instead.
     */
    private FragmentManager fragmentManager;
    /**
     * Both fields are overwritten on each tab-action tap, and nothing in this class cancels a run
     * that was posted earlier.
     */
    private Handler handler;
    private Runnable tabSelectRunnable;

    public BannerPagerAdapter(Activity activity, FragmentManager fragmentManager) {
        Utils.getInstance().logStep("AdapterViewPagerBannerImageSlidingConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        Utils.getInstance().logStep("AdapterViewPagerBannerImageSlidingInstantiateItem");
        SlidingBannerView itemView = new SlidingBannerView(container.getContext());
        // The position indexes straight into the banner list, so the list must still hold at least
        // getCount() items when the pager builds a page.
        itemView.loadBannerImage(bannerData.getBannerList().get(position).getBannerImage(), container.getContext());

        // The view itself is the key object returned to the pager, which is what isViewFromObject
        // compares by identity.
        container.addView(itemView);

        // Each listener captures its own Banner, so a later setBannerData call does not change
        // what an existing page does on tap.
        itemView.setOnClickListener(createBannerClickListener(bannerData.getBannerList().get(position)));
        return itemView;
    }

    public void setBannerData(BannerList bannerData) {
        this.bannerData = bannerData;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        Utils.getInstance().logStep("AdapterViewPagerBannerImageSlidingDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerBannerImageSlidingGetCount");
        // A null holder or a null list both give zero pages, so the pager shows nothing before
        // data arrives.
        if (bannerData == null) {
            return 0;
        } else if (bannerData.getBannerList() == null) {
            return 0;
        }
        return bannerData.getBannerList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Builds the tap handler for one banner; its fields are the lowercased action names matched by
     * the later branches.
     */
    View.OnClickListener createBannerClickListener(final Banner banner) {
        return new View.OnClickListener() {
            // These constants are compared with the lowercased action, so "QAInput" and "qainput"
            // both match. The first four branches below use exact equals instead, so "Rewards"
            // matches no branch and the tap only logs.
            final String qaInputAction = "QAInput".toLowerCase();
            final String promoCateAction = "promo_cate".toLowerCase();
            final String searchAction = "search".toLowerCase();
            final String subscribeAction = "subscribe".toLowerCase();
            final String tabAction = "tab".toLowerCase();
            final String luckyReviewAction = "luckycampaignreview".toLowerCase();
            final String reviewCampaignAction = "review2campaign".toLowerCase();

            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerBannerImageSlidingImageSlidingBannerViewClick");
                Bundle bundle = new Bundle();
                // The banner id, as a string, is the bundle key, and the value is empty.
                bundle.putString(String.valueOf(banner.getId()), "");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.slidingBanner, bundle);

                AppLog.debug("BannerAction", banner.getBannerAction() + "");
                // A banner with no action does nothing on click beyond the analytics event above.
                if (banner.getBannerAction() == null) {
                    return;
                }
                // A plain "banner" action only writes a debug log.
                if (banner.getBannerAction().equals("banner")) {
                    AppLog.debug("AdapterViewPagerBannerSliding", "Banner Click");
                } else if (banner.getBannerAction().equals("brandcampaignreview")) {
                    // The fragment is added on top of the home container and put on the back
                    // stack, so Back returns to the banner screen.
                    Fragment promoFragment = BrandReviewFragment.newInstance();
                    Bundle promoBundle = new Bundle();
                    promoBundle.putInt("containerId", R.id.container_home);
                    // The banner parameter is passed through unparsed for the fragment to read.
                    promoBundle.putString("parameter", banner.getParameter());
                    promoFragment.setArguments(promoBundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container_home, promoFragment, "BrandReviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    AppLog.debug("AdapterViewPagerBannerSliding", "Banner Campaign Click");
                } else if (banner.getBannerAction().equals("rewards")) {
                    Fragment promoFragment = PointAndRewardFragment.newInstance();
                    Bundle promoBundle = new Bundle();
                    promoBundle.putInt("containerId", R.id.container_home);
                    promoFragment.setArguments(promoBundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container_home, promoFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    AppLog.debug("AdapterViewPagerBannerSliding", "Rewards Click");
                } else if (banner.getBannerAction().equals("weburl")) {
                    AppLog.debug("AdapterViewPagerBannerSliding", "WebUrl Click");
                    // The parameter is sent as the url extra of the web screen, with no check that
                    // it is empty or well formed.
                    Intent in = new Intent(activity, WebViewOther.class);
                    in.putExtra("url", banner.getParameter());
                    activity.startActivity(in);
                } else if (banner.getBannerAction().toLowerCase().equals(qaInputAction)) {
                    // The cast means this branch and promo_cate need the host activity to be a
                    // MainActivity, otherwise a ClassCastException is thrown.
                    AppLog.debug("AdapterViewPagerBannerSliding", "QAInput Click");
                    ((MainActivity) activity).performCommunityClick();
                } else if (banner.getBannerAction().toLowerCase().equals(promoCateAction)) {
                    AppLog.debug("AdapterViewPagerBannerSliding", "PROMO_CATE Click");
                    AppLog.debug("AdapterViewPagerBannerSliding", "PROMO_CATE Click" + banner.getParameter());
                    // The lookup goes through the home fragment's child manager, not through
                    // fragmentManager.
                    Fragment fragment = ((MainActivity) activity).getHomeFragment().getChildFragmentManager().findFragmentById(R.id.container_home);
                    AppLog.debug("FragmentHomeSlidingBanner", fragment + "");
                    if ((fragment != null) && (fragment instanceof HomeMainFragment)) {
                        final HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
                        // The pager switches to page 1 before the parameter is parsed. A bad
                        // parameter such as "abc" leaves the user on page 1 with the list
                        // unchanged, while "12" reloads it for category 12.
                        homeMainFragment.getViewPager().setCurrentItem(1);
                        Fragment page = homeMainFragment.getPagerAdapter().getItem(1);
                        if (page instanceof PromotionFragment) {
                            PromotionFragment promoFragment = (PromotionFragment) page;
                            // The parameter must be an integer string, otherwise no reload is
                            // done. The id is reset to 0 right after the reload so later
                            // reloads show all categories.
                            int categoryId;
                            try {
                                categoryId = Integer.parseInt(banner.getParameter());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            promoFragment.setCategoryId(categoryId);
                            promoFragment.reloadPromotions();
                            promoFragment.setCategoryId(0);
                        }
                    }
                } else if (banner.getBannerAction().toLowerCase().equals(searchAction)) {
                    Bundle promoBundle = new Bundle();
                    promoBundle.putString("title", banner.getParameter());
                    promoBundle.putString("keyword", banner.getParameter());
                    // The item type is fixed here and the login flag is always true, whatever the
                    // banner holds.
                    promoBundle.putInt("itemtype", 3);
                    promoBundle.putInt("containerId", R.id.container_home);
                    promoBundle.putBoolean("isLogin", true);
                    Fragment promoFragment = SearchResultFragment.newInstance();
                    promoFragment.setArguments(promoBundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The tag "SearchResult" lets other code find this fragment through the same
                    // manager.
                    transaction.add(R.id.container_home, promoFragment, "SearchResult");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (banner.getBannerAction().toLowerCase().equals(subscribeAction)) {
                    // A null or empty parameter skips the topic subscription, but the analytics
                    // event and the success message below still follow.
                    if (!TextUtils.isEmpty(banner.getParameter())) {
                        FirebaseMessaging.getInstance().subscribeToTopic(banner.getParameter());
                    }
                    AppLog.debug("ActionSub", banner.getBannerAction() + "");
                    AppLog.debug("ActionParameter", banner.getParameter() + "");
                    String tag = banner.getParameter();
                    Bundle params = new Bundle();
                    // The topic name is the bundle key with value "1"; when the parameter is null,
                    // the key is null too.
                    params.putString(tag, "1");

                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.subscribe, params);

                    // The message is shown right away, without waiting for the subscription task
                    // to finish.
                    Utils.getInstance().showFakeLoadingMessage(activity, activity.getString(R.string.subscribe_topic_success_message));
                } else if (banner.getBannerAction().toLowerCase().equals(tabAction)) {
                    if (!TextUtils.isEmpty(banner.getParameter())) {
                        // Unlike promo_cate, the home fragment is looked up directly in
                        // fragmentManager.
                        Fragment fragment = fragmentManager.findFragmentById(R.id.container_home);
                        AppLog.debug("FragmentHomeSlidingBanner", fragment + "");
                        if ((fragment != null) && (fragment instanceof HomeMainFragment)) {
                            final HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
                            // The handler binds to the looper of the thread running onClick, so
                            // the delayed run happens on that same thread.
                            handler = new Handler();
                            // Selects the tab whose id matches the banner parameter, one second later
                            tabSelectRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // The tabs live on page 0 of the home pager; if that page is
                                    // not a HomeTabFragment, the run does nothing.
                                    Fragment page = homeMainFragment.getPagerAdapter().getItem(0);
                                    AppLog.debug("DeepLinkTab", page + "");
                                    if (page instanceof HomeTabFragment) {
                                        try {
                                            if (((HomeTabFragment) page).tabs != null) {
                                                // A parameter that is not an integer throws here,
                                                // and the catch below ends the search with no tab
                                                // selected.
                                                int tabId = Integer.parseInt(banner.getParameter());
                                                // The loop does not stop at the first match, so each
                                                // tab whose id matches is clicked in turn and the
                                                // last one stays selected.
                                                for (int i = 0; i < ((HomeTabFragment) page).tabs.size(); i++) {
                                                    if (((HomeTabFragment) page).tabs.get(i).getTabId() == tabId) {
                                                        ((HomeTabFragment) page).onItemClick2(((HomeTabFragment) page).menuRecyclerView, i);
                                                        ((HomeTabFragment) page).menuRecyclerView.scrollToPosition(i);
                                                        ((HomeTabFragment) page).menuAdapter.setSelectedPosition(i);
                                                        ((HomeTabFragment) page).menuAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // This log runs whether or not any tab matched.
                                        AppLog.debug("DeepLinkTab", "click" + ((HomeTabFragment) page).menuRecyclerView);
                                    }
                                }
                            };
                            // The run is delayed by 1000 ms after the tap.
                            handler.postDelayed(tabSelectRunnable, 1000);
                        }
                    }
                } else if (banner.getBannerAction().toLowerCase()
                        .equals(luckyReviewAction)) {
                    // Same add-and-back-stack pattern as brandcampaignreview, with the parameter
                    // passed unparsed.
                    Fragment promoFragment = LuckyReviewFragment.newInstance();
                    Bundle promoBundle = new Bundle();
                    promoBundle.putInt("containerId", R.id.container_home);
                    promoBundle.putString("parameter", banner.getParameter());
                    promoFragment.setArguments(promoBundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container_home, promoFragment, "EventsLuckyReviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (banner.getBannerAction().toLowerCase()
                        .equals(reviewCampaignAction)) {
                    Fragment promoFragment = ReviewCampaignFragment.newInstance();
                    Bundle promoBundle = new Bundle();
                    // Only the container id is passed; this branch ignores the banner parameter.
                    promoBundle.putInt(ReviewCampaignFragment.ARG_CONTAINER_ID, R.id.container_home);
                    promoFragment.setArguments(promoBundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.container_home, promoFragment, "Review2CampaignMenuFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        };
    }
}
