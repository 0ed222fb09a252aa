/*
 * Pages through reward banners, one SlidingBannerView per reward, each loaded from the reward's
 * banner image. instantiateItem adds the view to the container and returns that same view as the
 * page key, isViewFromObject matches by identity, and destroyItem removes it again. Tapping a
 * banner logs an analytics event and opens WebViewOther with the reward's link as the "url" extra.
 */
package com.torrivik.adapter3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.activity.WebViewOther;
import com.torrivik.campaign.Reward;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SlidingBannerView;

import java.util.ArrayList;

public class RewardImagePagerAdapter extends PagerAdapter {

    /**
     * Null until setRewards is called, which getCount shows as zero pages; the list is read again
     * by position each time a page is built.
     */
    private ArrayList<Reward> rewards;
    private Activity activity;

    public RewardImagePagerAdapter(Activity activity,
            FragmentManager fragmentManager) {
        Utils.getInstance().logStep("AdapterViewPagerAnnounceRewardImageSlidingConstructor");
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerAnnounceRewardImageSlidingDestroyItem");
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerAnnounceRewardImageSlidingGetCount");
        if (this.rewards == null) {
            return 0;
        }
        return this.rewards.size();
    }

    /**
     * The link string is captured when the page is built, and every tap on that banner opens it.
     */
    View.OnClickListener createLinkClickListener(final String targetUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterViewPagerAnnounceRewardImageSlidingViewClick");
                Bundle bundle = new Bundle();
                // The event is sent with an empty Bundle, so only its name is recorded.
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.review2CampaignSlidingBanner, bundle);
                Intent webPage = new Intent(v.getContext(), WebViewOther.class);
                webPage.putExtra("url", targetUrl);
                // Started from the stored activity, not from the tapped view's context.
                RewardImagePagerAdapter.this.activity.startActivity(webPage);
            }
        };
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        Utils.getInstance().logStep("AdapterViewPagerAnnounceRewardImageSlidingInstantiateItem");
        AppLog.debug("RewardImage", this.rewards.get(position).getRewardBannerImage());
        SlidingBannerView slidingBannerView = new SlidingBannerView(container.getContext());
        slidingBannerView.loadBannerImage(this.rewards.get(position).getRewardBannerImage(),
                container.getContext());
        // The view has to be added here, because the pager relies on instantiateItem to place each
        // page in the container.
        container.addView(slidingBannerView);
        slidingBannerView.setOnClickListener(
                createLinkClickListener(this.rewards.get(position).getRewardLink()));
        return slidingBannerView;
    }

    public void setRewards(ArrayList<Reward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the key object.
        return view == object;
    }
}
