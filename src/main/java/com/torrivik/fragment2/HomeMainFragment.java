package com.torrivik.fragment2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.hometab.adapter.HomeTabPagerAdapter;
import com.torrivik.api.ServiceStarter;
import com.torrivik.product.UnreadCount;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.PointView;
import com.torrivik.view.slidingtab.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Home screen: a toolbar with a notification button, unread badge and points view, above a sliding
 * tab strip bound to a ViewPager. The unread count is polled while resumed and shown through a
 * local broadcast received while started.
 */
public class HomeMainFragment extends Fragment {

    private AppBarLayout appBarLayout;
    private TextView unreadBadge;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager; private HomeTabPagerAdapter pagerAdapter; private Toolbar toolbar; private ImageButton notificationButton;
    private Handler handler; private Runnable unreadPoller; private PointView pointView;

    private boolean isArticle = false;

    /**
     * Delay in milliseconds between unread-count requests; 30000 means one request every 30
     * seconds while the fragment is resumed.
     */
    private int pollIntervalMs = 30000;

    /**
     * Tab handed to the pager adapter on the first view creation only; it is reset to 0 right
     * after, so a recreated view asks for tab 0.
     */
    private int initialTab = 1;

    public HomeMainFragment() {

    }

    public static HomeMainFragment newInstance() {
        HomeMainFragment fragment = new HomeMainFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void initState(Bundle savedInstanceState) {
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {

        AppLog.debug("HomeMainFragment", "initInstances");

        Utils.getInstance().logStep("HomeMainFragmentInitInstance");

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_home_main);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_home_main);
        initToolbar();

        // Set list sliding tab category
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab_home_main);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_home_main);

        // The adapter comes from a shared getInstance call rather than a new object, so it
        // receives the child fragment manager and the tab to open each time the view is built.
        pagerAdapter = HomeTabPagerAdapter.getInstance(getChildFragmentManager(), getActivity(), initialTab);
        // Reset so that later view recreations, such as returning from the back stack, do not
        // force the first-time tab again.
        initialTab = 0;
        viewPager.setAdapter(pagerAdapter);

        // Each tab is sized to a quarter of the screen width, e.g. 270 px per tab on a 1080 px
        // wide screen.
        tabLayout.setTabSizing(true, Utils.getInstance().getScreenWidth(getActivity()) / 4);

        tabLayout.setCustomTabColorizer(tabColorizer);
        tabLayout.setTabViewLayout(R.layout.home_tab_layout, R.id.tv_home_tab);
        tabLayout.setViewPager(viewPager);
        AppLog.debug("HomeMainFragment", "End initInstances");

        // Hide the tabs while the app bar is fully collapsed, show them again when fully expanded
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is zero when the bar is fully expanded and goes negative as it
                // collapses, hence the Math.abs comparisons.
                AppLog.debug("AppLayoutHomeMain", "I:" + i);
                // Both checks test exact equality, so between the two extremes the tabs keep
                // whatever visibility they last had.
                if (Math.abs(i) == appBarLayout.getTotalScrollRange()) {
                    tabLayout.setVisibility(View.INVISIBLE);
                }
                if (Math.abs(i) == 0) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void initToolbar() {

        // Clears any views the toolbar already holds, so building it again does not stack a second
        // logo, button and badge.
        toolbar.removeAllViews();

        RelativeLayout toolbarLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams parallLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        toolbarLayout.setLayoutParams(parallLayout);

        ImageView logoHead = new ImageView(getContext());
        logoHead.setImageResource(R.drawable.logo_head_inverse);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoParams.setMargins(0, Utils.getInstance().dpToPx(6), 0, 0);
        logoHead.setLayoutParams(logoParams);

        toolbarLayout.addView(logoHead);
        // Initiate the notification button
        notificationButton = new ImageButton(getContext());
        notificationButton.setImageResource(R.drawable.ic_noti_white);
        notificationButton.setBackgroundResource(R.drawable.oval_black28);
        int WidthBtnNoti = getResources().getDimensionPixelSize(R.dimen.width_height_btn_noti);
        RelativeLayout.LayoutParams notiParams = new RelativeLayout.LayoutParams(WidthBtnNoti, WidthBtnNoti);
        notiParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        notiParams.setMargins(0, Utils.getInstance().dpToPx(11), 0, Utils.getInstance().dpToPx(11));
        notificationButton.setPadding(Utils.getInstance().dpToPx(2), Utils.getInstance().dpToPx(2),
                Utils.getInstance().dpToPx(2), Utils.getInstance().dpToPx(2));
        notificationButton.setLayoutParams(notiParams);
        toolbarLayout.addView(notificationButton);

        // Init unread icon for the notification button
        unreadBadge = new TextView(getContext());
        unreadBadge.setTextSize(10);
        unreadBadge.setTextColor(Color.WHITE);
        unreadBadge.setGravity(Gravity.CENTER);
        unreadBadge.setBackgroundResource(R.drawable.oval_red5);
        unreadBadge.setText(String.valueOf(0));
        int WidthOvalRed = getResources().getDimensionPixelSize(R.dimen.width_height_oval_red);
        RelativeLayout.LayoutParams redParams = new RelativeLayout.LayoutParams(WidthOvalRed, WidthOvalRed);
        redParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        redParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The badge shares the button's left alignment and is pushed right by the margin dimension
        // so it overlaps the button's corner.
        redParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_left_oval_red), Utils.getInstance().dpToPx(11), 0, Utils.getInstance().dpToPx(11));
        unreadBadge.setLayoutParams(redParams);
        toolbarLayout.addView(unreadBadge);
        // Hidden until an unread count arrives
        unreadBadge.setVisibility(View.GONE);


        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("BtnNotiClick", "yes");
                // The transaction is skipped when there is no fragment manager or when its state
                // is already saved, so a tap in those states does nothing.
                if(getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // The notification screen is added on top of the home container and put on the
                    // back stack, so back returns to this screen.
                    transaction.add(R.id.container_home, NotificationFragment.newInstance());
                    transaction.addToBackStack(null);
                    transaction.commit();
                    // The badge is hidden on opening the list; the next successful unread
                    // broadcast with a count above zero shows it again.
                    unreadBadge.setVisibility(View.GONE);
                }
            }
        });

        pointView = new PointView(getContext());
        RelativeLayout.LayoutParams pigParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pigParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pigParams.setMargins(Utils.getInstance().dpToPx(5), Utils.getInstance().dpToPx(11), 0, Utils.getInstance().dpToPx(11));
        pointView.setLayoutParams(pigParams);
        toolbarLayout.addView(pointView);


        toolbar.addView(toolbarLayout);

        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("PointClick", "pointClick");
                Bundle args = new Bundle();
                // The points screen receives the container it was added to under the "containerId"
                // key.
                args.putInt("containerId", R.id.container_home);
                Fragment pointFragment = PointAndRewardFragment.newInstance();
                pointFragment.setArguments(args);

                if(getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container_home, pointFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // Created without a Looper argument, so it is bound to the thread that builds the toolbar,
        // and the poller runs there.
        handler = new Handler();
        // Periodically asks for the unread notification count
        unreadPoller = new Runnable() {
            @Override
            public void run() {
                AppLog.debug("HAS_NOTI_UNREAD", "Runnable");
                ServiceStarter.getInstance().countUnreadNotifications();
                // Re-posts itself, so one post starts an endless cycle; onPause must remove it, or
                // polling continues after the fragment leaves the screen.
                handler.postDelayed(unreadPoller, pollIntervalMs);
            }
        };
    }

    public HomeTabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public PointView getPointView() {
        return pointView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("HomeMainFragment", "OnResume");
        // Polls at once on resume, then every pollIntervalMs. The null check covers a resume
        // before the view, and with it the handler, was created.
        if (handler != null) handler.post(unreadPoller);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the self-rescheduling poller. Because onResume posts it again, resume and pause
        // pairs never leave two cycles running.
        if (handler != null) handler.removeCallbacks(unreadPoller);

    }

    public void setArticle(boolean article) {
        isArticle = article;
        AppLog.debug("IS_ARTICLE-HomeMain", "IS_ARTICLE:" + isArticle);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so broadcasts arriving while stopped are
        // missed until the next poll after resuming.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(unreadReceiver, new IntentFilter("notification_unread"));
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(unreadReceiver);
    }

    protected BroadcastReceiver unreadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge changes only when the broadcast carries a count with status "success". A
            // missing or failed result leaves it as it is, and the points view reloads in every
            // case.
            UnreadCount unreadCount = intent.getParcelableExtra("count_unread_notification_dao");


            if (unreadCount != null && unreadCount.getStatus().equals("success")) {
                // Check unread notification
                if (unreadCount.getCount() > 0) {

                    unreadBadge.setVisibility(View.VISIBLE);
                    unreadBadge.setText(String.valueOf(unreadCount.getCount()));

                } else {
                    unreadBadge.setVisibility(View.GONE);
                }
            }
            pointView.loadPoint();
        }
    };

    private final SlidingTabLayout.TabColorizer tabColorizer = new SlidingTabLayout.TabColorizer() {
        @Override
        public int getIndicatorColor(int position) {
            return ContextCompat.getColor(getContext(), R.color.white);
        }

        @Override
        public int getDividerColor(int position) {
            // Zero makes the divider between tabs fully transparent.
            return 0;
        }
    };


}
