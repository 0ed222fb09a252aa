/*
 * Shows a review campaign screen: a toolbar, an auto-sliding pager of reward images with a dot
 * indicator, and a vertical list of campaigns. onCreate reads the container id from the arguments,
 * and onCreateView then builds the views and sends one request for the campaign bundle. When the
 * response arrives, the rewards go to the pager, and campaigns whose expiry time has passed are
 * dropped before the list is filled. A timer then advances the pager every three seconds.
 * onDestroyView stops that timer and clears queued slides, so nothing touches the pager after its
 * view is gone.
 */
package com.torrivik.brandreview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.adapter3.CampaignListAdapter;
import com.torrivik.adapter3.RewardImagePagerAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.campaign.CampaignBundle;
import com.torrivik.campaign.CampaignItem;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.PointView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

/**
 * Status of review 2 campaign screen
 */
public class ReviewCampaignFragment extends Fragment {
    /**
     * Argument key under which the container id is read; ARG_CONTAINER_ID holds the same string.
     */
    public static String containerIdKey = "containerId";
    public static String ARG_CONTAINER_ID = containerIdKey;

    /* Step: 1: Declare GUI */
    private Toolbar toolbar;

    private ViewPager viewPager;

    private RecyclerView recyclerView;
    private CircleIndicator indicator;
    private RewardImagePagerAdapter rewardAdapter;
    private CampaignListAdapter campaignAdapter;

    /**
     * Container id handed to the campaign list adapter; it stays 0 when the arguments lack the
     * key, as they do when built by newInstance.
     */
    private int containerId;

    Timer sliderTimer;
    private Handler sliderHandler;
    private Runnable sliderTask;


    /**
     * Index of the next pager page to show; each slider tick reads and advances it, and it wraps
     * to 0 once it reaches the reward count.
     */
    int currentPage = 0;

    /**
     * read Arguments
     */
    private void readArguments(Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, so an empty argument bundle yields
        // containerId 0.
        if (getArguments() != null) {
            containerId = getArguments().getInt(containerIdKey);
        }
    }

    private void initViews(View view, final Bundle savedInstanceState) {
        /* Step: 2: Init GUI */

        AppLog.debug("InitInstanceReview2Cam", "Test");
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.review2CampaignImpression, new Bundle());


        toolbar = view.findViewById(R.id.toolbar_review_2_campaign);
        new PointView(this.getContext());
        // Clears the toolbar's existing child views before addToolbarView runs on it below.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.blue_19152c);
        toolbar.setTitleTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        toolbar.setTitle(getString(R.string.two_campaign_review));
        Utils.getInstance().addToolbarView(this.getContext(), toolbar, this.getActivity());

        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }


        rewardAdapter = new RewardImagePagerAdapter(getActivity(), getFragmentManager());

        viewPager = view.findViewById(R.id.view_pager_review_2_campaign);
        indicator = view.findViewById(R.id.circle_indicator_review_2_campaign);
        viewPager.setAdapter(rewardAdapter);
        indicator.setViewPager(viewPager);
        // Lets the indicator redraw its dots when setRewards changes the page count.
        rewardAdapter.registerDataSetObserver(indicator.getDataSetObserver());

        // containerId must already be set here, which is why onCreate reads the arguments before
        // onCreateView calls this method.
        campaignAdapter = new CampaignListAdapter(getActivity(), getFragmentManager(), containerId);
        recyclerView = view.findViewById(R.id.recycler_review_2_campaign);
        recyclerView.setAdapter(campaignAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Load data on Success
        ApiClient.createWithFlags(true, false).getApiService().getReviewCampaigns().enqueue(new retrofit2.Callback<CampaignBundle>() {
            @Override
            public void onResponse(retrofit2.Call<CampaignBundle> call, Response<CampaignBundle> response) {
                // Retrofit delivers this callback on the main thread on Android, so views are
                // updated directly; a non-2xx response is only logged.
                if (response.isSuccessful()) {
                    AppLog.debug("LoadLandingPageReviewSuccess", " : " + response.code());

                    CampaignBundle data = response.body();

                    if (data != null) {
                        rewardAdapter.setRewards(data.getRewardList());
                        rewardAdapter.notifyDataSetChanged();

                        // Remove expired campaign
                        ArrayList<CampaignItem> arrCompares = data.getCampaignList();
                        // Removal goes through the iterator because removing from the list inside
                        // a for-each loop would throw ConcurrentModificationException.
                        Iterator<CampaignItem> iterator = arrCompares.iterator();
                        while (iterator.hasNext()) {
                            CampaignItem className = iterator.next();
                            // check time expired if true -> remove Item in ArrayList before update into list
                            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date curTime = new Date();
                                // The expiry text is parsed in the device's default time zone; an
                                // expiry one second in the past gives curTime > expTime and the
                                // campaign is removed, while one equal to now to the millisecond
                                // is kept.
                                Date expTime = simpleDate.parse(className.getCampaignExpire());
                                if (curTime.getTime() > expTime.getTime()) {
                                    iterator.remove();
                                }
                            } catch (ParseException e) {
                                // An expiry string that does not match the pattern leaves the
                                // campaign in the list.
                                e.printStackTrace();
                            }
                        }

                        campaignAdapter.setCampaigns(arrCompares);
                        campaignAdapter.notifyDataSetChanged();

                        // Set auto play images
                        startBannerSlider();
                    }

                } else {
                    AppLog.debug("LoadLandingPageReviewError", " : " + response.code());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CampaignBundle> call, Throwable t) {
                AppLog.debug("LoadLandingPageReviewFailure", " : " + t.getMessage());
            }
        });


    }

    public static ReviewCampaignFragment newInstance() {
        ReviewCampaignFragment reviewCampaignFragment = new ReviewCampaignFragment();
        Bundle args = new Bundle();
        reviewCampaignFragment.setArguments(args);

        return reviewCampaignFragment;
    }

    private void startBannerSlider() {
        // A landing page that answers after the view is gone starts no timer.
        if (getView() == null) return;
        // The handler binds to the main looper because this runs from the main-thread response
        // callback, so slides posted from the timer's background thread run on the UI thread.
        sliderHandler = new Handler();
        sliderTask = new Runnable() {
            @Override
            public void run() {
                AppLog.debug("RunableSlidingBanner", "Run");
                AppLog.debug("RunableSlidingBanner", "Run : " + currentPage);

                // Wraps around: with 3 rewards the ticks show pages 0, 1, 2, then 0 again; with 0
                // rewards every tick requests page 0.
                if (currentPage >= rewardAdapter.getCount()) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage, true);
                currentPage++;
            }
        };

        //init timer for banner view pager - animation when user open screen
        if (sliderTimer != null) sliderTimer.cancel();
        // A previous timer is cancelled just above so repeated responses do not stack timers; the
        // first tick comes after 500 ms, then one every 3000 ms, and each tick only posts
        // sliderTask because TimerTask runs off the main thread.
        sliderTimer = new Timer();
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sliderHandler.post(sliderTask);
            }
        }, 500, 3000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read parameters
        readArguments(savedInstanceState);

        if (savedInstanceState != null)
            restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_2_campaign, container, false);

        initViews(view, savedInstanceState);

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so no new posts arrive, then posts already queued are
        // dropped, so no slide runs against a destroyed view.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
        if (sliderHandler != null) sliderHandler.removeCallbacks(sliderTask);
        super.onDestroyView();
    }

}
