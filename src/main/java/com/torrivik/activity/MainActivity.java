/*
 * Hosts five bottom-bar tabs (home, browse, search, me and, when isThailand() is true, community)
 * as sibling fragments in container_main. One tab is shown and the rest are hidden, and the status
 * bar, toolbar, drawer and bottom bar follow the screen on top of the shown tab's child stack.
 * onCreate runs initViews, which reads the login flag and the deep link; handleDeepLink then picks
 * the first tab for startFragment, which adds the tabs and calls checkVersion. Tab changes go
 * through transactFragment, which clears the outgoing tab's child stack, swaps visibility and
 * calls configureCurrentFragment. Back presses walk that child stack before offering an exit
 * dialog.
 */
package com.torrivik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.R;
import com.torrivik.hometab.adapter.HomeTabMenuAdapter2;
import com.torrivik.hometab.adapter.HomeTabPagerAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.data.UserInfoManager;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.manager.ObjectState;
import com.torrivik.manager.StringState;
import com.torrivik.manager.ToggleState;
import com.torrivik.fragment.ContentPageFragment;
import com.torrivik.fragment.browse.BrowseDetailFragment;
import com.torrivik.browse.BrowseFragment;
import com.torrivik.fragment.community.CommunityDetailFragment;
import com.torrivik.community.CommunityFragment;
import com.torrivik.fragment.community.CommunityListFragment;
import com.torrivik.community.CommunityMainFragment;
import com.torrivik.fragment.fullscreen.FullScreenFragment;
import com.torrivik.fragment.home.CashTabFragment;
import com.torrivik.fragment2.CouponFragment;
import com.torrivik.fragment.home.HomeDetailFragment;
import com.torrivik.fragment2.HomeFragment;
import com.torrivik.fragment.home.HomeListFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment.home.HomeSectionFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PromotionFragment;
import com.torrivik.fragment2.RewardDetailFragment;
import com.torrivik.fragment.me.MeDetailFragment;
import com.torrivik.profile.MeFragment;
import com.torrivik.search.ProductCommentFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.fragment.search.SearchDetailFragment;
import com.torrivik.search.SearchFragment;
import com.torrivik.fragment.search.SearchHomeFragment;
import com.torrivik.fragment.search.SearchInfoFragment;
import com.torrivik.fragment.search.SearchItemFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.fragment.viewer.ViewerFragment;
import com.torrivik.fragment.viewer.ViewerPagerFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.StatusFlag;
import com.torrivik.k.community.CommunityInfo;
import com.torrivik.model3.Member;
import com.torrivik.model3.Notification2;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.BottomBarButton;
import com.torrivik.view.FilterDrawerView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every tab instance and bar view is held as a field, so all navigation goes through the activity.
 * The fields found by findViewById are filled in initViews and stay null until onCreate has run
 * it.
 */
public class MainActivity extends AppCompatActivity  {

    /**
     * True only between onResume and onPause. transactFragment clears a tab's child back stack
     * only while this is true, so a tab switch made before the activity is resumed keeps its child
     * screens. An example is the call startFragment makes on a restore, which runs inside
     * onCreate.
     */
    private boolean isResumed = false;

    /**
     * The tab instances are created with the activity. startFragment adds each one that is not yet
     * added to container_main, using its class name as the tag. handleDeepLink, tabClickListener,
     * transactFragment and showFullPopup all refer to these same fields, so a tab reached any
     * other way is not known to them.
     */
    private Fragment homeFragment = HomeFragment.newInstance();
    private Fragment browseFragment = BrowseFragment.newInstance();
    private Fragment searchFragment = SearchFragment.newInstance();
    private Fragment meFragment = MeFragment.newInstance();
    /**
     * Added to the container only when isThailand() is true. transactFragment still hides it on
     * every switch, and the back and popup code treats it like the other tabs.
     */
    private Fragment communityFragment = CommunityFragment.newInstance();

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Bottom-bar buttons. initViews shows either scanButton or communityButton by country, and
     * setSelectedButton keeps the selected state of all six in step.
     */
    private BottomBarButton homeButton, browseButton, searchButton, scanButton, communityButton, meButton;
    /**
     * Alternate home button, shown instead of homeButton within the date range checked in
     * initViews. It routes to the home tab like homeButton, but gets its own padding in
     * tabClickListener.
     */
    private AppCompatImageView homeSpecialButton;
    private LinearLayout bottomBarLayout;

    /**
     * Status bar tint helper. It stays null until late in initViews, and configureFragmentUi does
     * nothing while it is null. So any screen setup triggered by handleDeepLink inside onCreate is
     * skipped until onResume calls configureCurrentFragment.
     */
    private com.readystatesoftware.systembartint.SystemBarTintManager statusBarHelper;

    /**
     * Latest update popup from checkVersion, kept so that its own button listeners can dismiss it.
     */
    private Dialog updateDialog;

    /**
     * Inline review prompt views, found at the end of initViews. reviewLayout starts hidden, and
     * showReviewDialog fills questionText and the three buttons for the current step.
     */
    private LinearLayout reviewLayout;
    private TextView questionText;
    private Button yesButton;
    private Button noButton;
    private Button okButton;
    /**
     * Dialog registered through setDialog; onActivityResult dismisses it when the matching request
     * returns RESULT_OK.
     */
    private Dialog likeDialog;
    /**
     * Child fragment manager of a tab, stored by startFragment and showFullPopup. showFullPopup
     * passes it to loadAndShowFullPopup as the manager the popup is shown in.
     */
    private FragmentManager currentChildFragmentManager;

    /**
     * Read from the isLogin intent extra. It decides whether reloadUser runs and whether the
     * review prompt may appear. It is also passed to the search and browse tabs, and to scanned
     * search results, as the isLogin argument.
     */
    private boolean isLoggedIn;
    /**
     * Set from the deeplink_uri extra, or from ImageUriHolder when that extra is empty; null means
     * a normal launch. Besides choosing the first tab, a non-null value for a guest user hides the
     * bottom bar on search results. It also turns back presses in browse and search into the exit
     * dialog.
     */
    private Uri deepLinkUri;

    /**
     * Step flags for showReviewDialog. Exactly one is true at a time, and it picks which question
     * is rendered. configureFragmentUi resets them to the first step before each check, and the
     * button listeners move them forward.
     */
    private boolean askFirstQuestion = true;
    private boolean askSecondQuestion = false;
    private boolean askThirdQuestion = false;

    /**
     * Set to true by the /k/ deep-link lookup when the link's last path segment matches a
     * community's ranking category.
     */
    private boolean isProductInCommunity = false;

    /**
     * The tab in front: all tabs are added to container_main and all but one are hidden, so
     * findFragmentById(R.id.container_main) would give the last one added, not the one shown.
     */
    private Fragment findShownTab() {
        // Checks every fragment held by the activity's manager and returns the first one in
        // container_main that is not hidden. It returns null before startFragment's transaction
        // has run, for example while the /k/ lookup is still pending on a first launch.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container_main && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The one fragment manager and listener currently watched for configureCurrentFragment; both
     * are null until the first watch.
     */
    private FragmentManager watchedManager;
    private FragmentManager.OnBackStackChangedListener watchedListener;

    /**
     * The previous listener is removed before the new one is added. For example, showing Home,
     * then Search, then Home again leaves a single listener, on the home tab's child manager.
     * Without the removal, the earlier listeners would stay attached to their managers.
     */
    private void watchBackStack(FragmentManager manager, FragmentManager.OnBackStackChangedListener listener) {
        if (watchedManager != null && watchedListener != null) {
            watchedManager.removeOnBackStackChangedListener(watchedListener);
        }
        watchedManager = manager;
        watchedListener = listener;
        manager.addOnBackStackChangedListener(listener);
    }

    /**
     * Sets up the UI for the sub screen of the visible tab, and adds a back stack listener so the
     * UI follows later changes. Only the latest listener is kept, so a single back stack change
     * runs configureFragmentUi once.
     */
    private void configureCurrentFragment() {
            Utils.getInstance().logStep("MainActivityConfigFiveMainFragment");
            // Null when no tab is shown yet. Then nothing is configured and the watched listener
            // stays as it was.
            final Fragment mainFragment = findShownTab();
            AppLog.debug("FragmentNow", "" + mainFragment);
            if (mainFragment != null) {
                // getFragmentManager is null while the tab is not attached, so its child manager
                // is not touched in that state.
                if(mainFragment.getFragmentManager() != null) {
                    if (mainFragment instanceof HomeFragment) {

                        // Get Sub Fragment native into HomeFragment
                        Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_home);

                        // With no child screen yet in container_home, the home tab gets neither
                        // setup nor a listener. The browse, community and me branches below
                        // differ: they configure even a null child.
                        if (subFragment != null) {
                            configureFragmentUi(subFragment);

                            // The listener reads container_home again on each change instead of
                            // reusing subFragment, because a push or pop replaces the screen on
                            // top. mainFragment is final so the anonymous listener can capture it.
                            watchBackStack(mainFragment.getChildFragmentManager(), new FragmentManager.OnBackStackChangedListener() {
                                @Override
                                public void onBackStackChanged() {
                                    Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_home);
                                    configureFragmentUi(subFragment);

                                }
                            });
                        }

                    } else if (mainFragment instanceof SearchFragment) {

                        // Get Sub Fragment native into SearchFragment
                        Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_search);

                        if (subFragment != null) {
                            configureFragmentUi(subFragment);

                            watchBackStack(mainFragment.getChildFragmentManager(), new FragmentManager.OnBackStackChangedListener() {
                                @Override
                                public void onBackStackChanged() {
                                    Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_search);
                                    configureFragmentUi(subFragment);

                                }
                            });
                        }

                    } else if (mainFragment instanceof BrowseFragment) {
                        // Get Sub Fragment native into BrowseFragment
                        Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_browse);
                        // This runs even when subFragment is null. configureFragmentUi then takes
                        // its last branch: bottom bar shown, white tint, activity toolbar hidden.
                        configureFragmentUi(subFragment);

                        if (subFragment != null) {
                            watchBackStack(mainFragment.getChildFragmentManager(), new FragmentManager.OnBackStackChangedListener() {
                                @Override
                                public void onBackStackChanged() {
                                    Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_browse);
                                    configureFragmentUi(subFragment);

                                }
                            });
                        }
                    } else if(mainFragment instanceof CommunityFragment) {
                        // Same pattern for the community tab, using its container_community child
                        // container.
                        Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_community);
                        configureFragmentUi(subFragment);

                        if (subFragment != null) {
                            watchBackStack(mainFragment.getChildFragmentManager(), new FragmentManager.OnBackStackChangedListener() {
                                @Override
                                public void onBackStackChanged() {
                                    Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_community);
                                    configureFragmentUi(subFragment);

                                }
                            });
                        }
                    }
                    else if (mainFragment instanceof MeFragment) {
                        // Get Sub Fragment native into MeFragment

                        Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_me_layout);
                        configureFragmentUi(subFragment);

                        if (subFragment != null) {
                            watchBackStack(mainFragment.getChildFragmentManager(), new FragmentManager.OnBackStackChangedListener() {
                                @Override
                                public void onBackStackChanged() {
                                    Fragment subFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_me_layout);
                                    configureFragmentUi(subFragment);

                                }
                            });
                        }
                    }
                }
            }

    }

    /**
     * Finds the screen type with an instanceof chain in which the first match wins. Most branches
     * set bottom-bar visibility and a status bar tint, then make the screen's own toolbar the
     * action bar before hiding the activity toolbar. Several branches also ask the screen to
     * reload its data. A null fragment or an unknown type lands in the final branch.
     */
    private void configureFragmentUi(Fragment fragment) {
        AppLog.debug("conFigFragment", "" + fragment);
        Utils.getInstance().logStep("MainActivityConfigFragment");

        // Until initViews creates the tint helper, no branch runs at all, including the review
        // check and bottom-bar changes.
        if (statusBarHelper != null) {
            AppLog.debug("FragmentNow", fragment + "- inMethod");

            // Search results also decide whether the review prompt is shown, before the bars are
            // set.
            if(fragment instanceof SearchResultFragment) {

                // Only logged-in users who did not arrive through a deep link are asked.
                if(isLoggedIn && deepLinkUri == null) {

                    askFirstQuestion = true;
                    askSecondQuestion = false;
                    askThirdQuestion = false;

                    // Review state lives in a private preferences file whose name and keys come
                    // from string resources: last shown version, last shown time and a finish
                    // flag.
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.drive_app_review), Context.MODE_PRIVATE);
                    int lastShowVersion = sharedPreferences.getInt(getString(R.string.drive_app_review_last_show_version), 0);

                    // The middle component of the version string is the value compared.
                    // "6.96.4".split("\\.") gives ["6", "96", "4"], so newAppVersion is 96. A
                    // string with fewer than two parts skips the whole check.
                    String appVersion = "6.96.4";
                    String[] appVersionArray = appVersion.split("\\.");
                    if (appVersionArray.length >= 2) {

                        AppLog.debug("Dorel", appVersionArray[1]);
                        AppLog.debug("Dorel", "L:" + lastShowVersion);
                        int newAppVersion = Integer.valueOf(appVersionArray[1]);

                        // A stored version of 0 is the preference default, meaning no finished
                        // review was recorded, and it goes to the else branch. Otherwise the
                        // prompt is only considered when the current middle component is above the
                        // stored one. Stored 95 with current 96 gives 95 >= 95, which passes;
                        // stored 96 gives 95 >= 96, which does not.
                        if (lastShowVersion != 0) {
                            AppLog.debug("Dorel", "VC:" + lastShowVersion);
                            if ((newAppVersion - 1) >= lastShowVersion) {
                                //New Version
                                sharedPreferences.edit().putBoolean(getString(R.string.drive_app_review_finish), false).apply();

                                long lastTime = sharedPreferences.getLong(getString(R.string.drive_app_review_last_time), 0);
                                boolean isFinish = sharedPreferences.getBoolean(getString(R.string.drive_app_review_finish), false);
                                AppLog.debug("Dorel", "isFinish:" + isFinish);

                                if (!isFinish) {
                                    // 24HRS
                                    if (System.currentTimeMillis() - (24 * 3600 * 1000) > lastTime) {
                                        showReviewDialog();
                                    }
                                }
                            }

                        } else {
                            // Not Evaluate
                            long lastTime = sharedPreferences.getLong(getString(R.string.drive_app_review_last_time), 0);
                            boolean isFinish = sharedPreferences.getBoolean(getString(R.string.drive_app_review_finish), false);
                            // Reached only while no version is stored. The third question's OK
                            // button stores a time but no version, so the same user can be asked
                            // again a day later.
                            if (!isFinish) {
                                // 24HRS
                                if (System.currentTimeMillis() - (24 * 3600 * 1000) > lastTime) {
                                    showReviewDialog();
                                }
                            }
                        }
                    }
                }

                // Guests who came in through a deep link get no bottom bar on search results.
                // onBackPressed gives them the exit dialog in the same case.
                if(deepLinkUri != null && !isLoggedIn) {
                    bottomBarLayout.setVisibility(View.GONE);
                } else {
                    bottomBarLayout.setVisibility(View.VISIBLE);
                }

                ((SearchResultFragment) fragment).reloadReviews();
                // Orange tint with the activity toolbar shown. setToolbarVisibility(View.VISIBLE)
                // also unlocks the end drawer and makes that toolbar the action bar again.
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                setToolbarVisibility(View.VISIBLE);
            }

            else if (fragment instanceof SearchHomeFragment) {
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                // Search home shows the activity toolbar but keeps the end drawer locked closed.
                setToolbarHiddenDrawer(View.VISIBLE);
            } else if (fragment instanceof ProductGroupFragment) {
                // Product Group
                AppLog.debug("ProductGroup", "P");

                bottomBarLayout.setVisibility(View.VISIBLE);

                ((ProductGroupFragment) fragment).reloadReviews();

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);
                // The screen's own toolbar becomes the action bar first.
                // setToolbarVisibility(View.GONE) then hides the activity toolbar and locks the
                // drawer without calling setSupportActionBar, so the screen's toolbar stays as the
                // action bar.
                setSupportActionBar(((ProductGroupFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if (fragment instanceof SearchDetailFragment) {


                bottomBarLayout.setVisibility(View.VISIBLE);

                ((SearchDetailFragment) fragment).refresh();

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_darkblue);
                setSupportActionBar(((SearchDetailFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);

            } else if (fragment instanceof SearchInfoFragment) {

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_darkblue);
                setSupportActionBar(((SearchInfoFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);

            }  else if (fragment instanceof SearchItemFragment) {

                ((SearchItemFragment) fragment).refresh();

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_darkblue);
                setSupportActionBar(((SearchItemFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if (fragment instanceof HomeSectionFragment) {

                bottomBarLayout.setVisibility(View.VISIBLE);

                ((HomeSectionFragment) fragment).refresh();

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                setSupportActionBar(((HomeSectionFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if(fragment instanceof HomeListFragment) {


                bottomBarLayout.setVisibility(View.VISIBLE);

                ((HomeListFragment) fragment).refresh();

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                setSupportActionBar(((HomeListFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if(fragment instanceof RewardDetailFragment) {

                bottomBarLayout.setVisibility(View.VISIBLE);

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                setSupportActionBar(((RewardDetailFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if(fragment instanceof HomeDetailFragment) {

                bottomBarLayout.setVisibility(View.VISIBLE);

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_orange);
                setSupportActionBar(((HomeDetailFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if (fragment instanceof MeDetailFragment) {

                ((MeDetailFragment) fragment).getListController().refresh();

                bottomBarLayout.setVisibility(View.VISIBLE);

                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_darkblue);
                setSupportActionBar(((MeDetailFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            } else if(fragment instanceof ContentPageFragment) {

                // Content pages hide the bottom bar and leave the status bar tint as the previous
                // screen set it.
                bottomBarLayout.setVisibility(View.GONE);

                setSupportActionBar(((ContentPageFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            }

            else if (fragment instanceof CashTabFragment) {


                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);
                setSupportActionBar(((CashTabFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);


            }
            else if(fragment instanceof BrowseDetailFragment) {
                ((BrowseDetailFragment) fragment).refresh();



                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);
                setSupportActionBar(((BrowseDetailFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
            }
            else if (fragment instanceof CommunityMainFragment) {

                AppLog.debug("CommunityMain", "hhh");

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);

                setSupportActionBar(((CommunityMainFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
                ((CommunityMainFragment) fragment).refreshReviews();
                ((CommunityMainFragment) fragment).refreshNews();

            }
            else if (fragment instanceof ProductCommentFragment) {

                AppLog.debug("ProductCommentFragment", "hhh");

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);

                setSupportActionBar(((ProductCommentFragment) fragment).getToolbar());
                setToolbarVisibility(View.GONE);
                ((ProductCommentFragment) fragment).setupScrolled();

            }
            else if (fragment instanceof CommunityDetailFragment) {


                ((CommunityDetailFragment) fragment).refresh();
                // Community detail and list screens change neither the toolbar nor the action bar,
                // so whatever the previous screen set stays in place.
                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);

            } else if (fragment instanceof CommunityListFragment) {

                ((CommunityListFragment) fragment).refresh();

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);

            }

            else if (fragment instanceof ViewerFragment) {

                // Viewer screens use the black tint and leave the toolbar and action bar as they
                // were.
                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_black);

            }

            else if (fragment instanceof ViewerPagerFragment) {

                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_black);

            }
            else if (fragment instanceof FullScreenFragment) {

                    // Full-screen content also hides the bottom bar, unlike the viewer screens
                    // above.
                    bottomBarLayout.setVisibility(View.GONE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_black);

            }

            else {

                // Fallback for unknown screens and for a null fragment: bottom bar shown, white
                // tint, activity toolbar hidden and drawer locked.
                bottomBarLayout.setVisibility(View.VISIBLE);
                statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);
                setToolbarVisibility(View.GONE);

            }
        }
    }


    /**
     * Makes the activity toolbar the first action bar. It must run before setToolbarVisibility or
     * setToolbarHiddenDrawer, which both dereference toolbar.
     */
    private void setupToolbar() {
        Utils.getInstance().logStep("MainActivityConfigToolbar");
        toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
    }

    /**
     * Confirms leaving: OK dismisses the dialog and finishes the activity, while Cancel only
     * dismisses. Nothing is shown when getBaseContext returns null.
     */
    private void showExitDialog() {
        Utils.getInstance().logStep("MainActivityDialogExit");
            if(getBaseContext() != null) {
                new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage(getBaseContext().getString(R.string.do_you_want_to_exit))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

    }

    /**
     * Chooses the first tab from the deep-link path by prefix, tested in a fixed order where the
     * first match wins. It then hands the tab to startFragment and marks its button. Order
     * matters: "/p/promo/" and "/p/coupon" are tested before "/p/", so "/p/promo/5" opens home
     * while "/p/5" opens search. Every branch except /k/ starts a tab at once; /k/ waits for a
     * network answer.
     */
    private void handleDeepLink(final Bundle savedInstanceState) {
        Utils.getInstance().logStep("MainActivityHandleFragment");
        if (deepLinkUri != null) {

            // getPath can return null for some URIs; such a path is treated as empty and goes to
            // the default tab.
            String path = deepLinkUri.getPath();
            if (path == null) {
                path = "";
            }

            // If contains 's' -> go to search fr
            if (path.startsWith("/s/")) {
                // Send DeepLink to SearchFragment
                ((SearchFragment) searchFragment).setDeepLinkUri(deepLinkUri);

                // The search tab receives the URI before it is started, so the link is already set
                // when it comes up.
                startFragment(savedInstanceState, searchFragment);
                setSelectedButton(searchButton);
            }
            // If contains 'p/promo' -> go to home fr
            else if (path.startsWith("/p/promo/")) {
                AppLog.debug("MainActivityLogD","handleFragment:DEEPLINK_NOTIFICAITION_PROMOTION");
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            } else if(path.startsWith("/t/tab/")) {
                // /t/tab/, /p/coupon, /g/guide and /reward all open the home tab without passing
                // the URI.
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);

            }
            else if (path.startsWith("/p/coupon")) {
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            } else if (path.startsWith("/g/guide")) {
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            } else if (path.startsWith("/reward")) {
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            }

            // If contains 'p' -> go to search fr
            else if (path.startsWith("/p/")) {
                // Send DeepLink to SearchFragment
                ((SearchFragment) searchFragment).setDeepLinkUri(deepLinkUri);

                // Reached only for /p/ paths that matched neither the promo nor the coupon prefix
                // above.
                startFragment(savedInstanceState, searchFragment);
                setSelectedButton(searchButton);
            }
            // If contains 'c' -> go to browse fr
            else if (path.startsWith("/c/")) {
                // Category links open the browse tab without passing the URI.
                startFragment(savedInstanceState, browseFragment);
                setSelectedButton(browseButton);
            }

            // If contains 'guide' -> go to home fr
            else if (path.startsWith("/guide")) {
                startFragment(savedInstanceState, homeFragment);

                setSelectedButton(homeButton);
            }

            // If contains 'redirect' -> go to home fr
            else if (path.startsWith("/r/redirect")) {
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            }
            // If contains 'comment' -> go to search fr
            else if (path.startsWith("/comment")) {
                // Send DeepLink to SearchFragment
                ((SearchFragment) searchFragment).setDeepLinkUri(deepLinkUri);

                startFragment(savedInstanceState, searchFragment);
                setSelectedButton(searchButton);

            } else if(path.startsWith("/community")) {
                // Paths under /community start the community tab directly, without the category
                // lookup used for /k/.
                startFragment(savedInstanceState, communityFragment);
                setSelectedButton(communityButton);
            }
            // If contains k -> check whether the category belongs to a community
            else if(path.startsWith("/k/")) {

                // The /k/ route cannot be decided locally. The screen is picked only after the
                // community list arrives. On an HTTP error, a network failure or a null body, the
                // browse tab is started.
                Call<CommunityInfo> call = ApiClient.createDebug(true).getApiService().getCommunity();
                // enqueue returns at once, and Retrofit delivers the answer on the main thread
                // later, after onCreate and usually after onResume. Until then no tab is added,
                // findShownTab returns null and onResume configures nothing.
                call.enqueue(new Callback<CommunityInfo>() {
                    @Override
                    public void onResponse(Call<CommunityInfo> call, Response<CommunityInfo> response) {
                        if(response.isSuccessful()) {
                            CommunityInfo communityInfo = response.body();
                            if(communityInfo != null) {

                                if(communityInfo.getCommunityList() != null) {

                                // Compares every ranking category of every community with the last
                                // path segment read as an int. For "/k/123" the id is 123, and any
                                // community whose getRankCate contains 123 sets the flag. break
                                // leaves only the inner loop, so the remaining communities are
                                // still scanned, and a later miss does not clear the flag.
                                for(int i = 0; i < communityInfo.getCommunityList().size();i++) {
                                    AppLog.debug("Loop", "I : " + i);
                                    int[] cateList = communityInfo.getCommunityList().get(i).getRankCate();
                                    // Communities without ranking categories are skipped.
                                    if(cateList != null) {
                                        for(int j = 0;j<cateList.length;j++) {
                                            AppLog.debug("Loop", "J : " + j);
                                            String pId = deepLinkUri.getLastPathSegment();
                                            try {
                                                int id = Integer.parseInt(pId);

                                                if (cateList[j] == id) {
                                                    isProductInCommunity = true;
                                                    break;
                                                }
                                            } catch (NumberFormatException nfe) {
                                                // A non-numeric segment, such as "/k/abc", sets the
                                                // flag false and stops scanning that community.
                                                isProductInCommunity = false;
                                                break;
                                            }
                                        }
                                    }

                                }

                                }

                                if(isProductInCommunity) {

                                    // Only Thailand go to Community
                                    if (Utils.getInstance().isThailand()) {
                                        startFragment(savedInstanceState, communityFragment);
                                        setSelectedButton(communityButton);
                                        // the answer comes after onResume configured the screen, so the tab is configured here
                                        configureCurrentFragment();
                                    } else {
                                        startFragment(savedInstanceState, browseFragment);
                                        setSelectedButton(browseButton);
                                    }
                                } else {
                                    startFragment(savedInstanceState, browseFragment);
                                    setSelectedButton(browseButton);
                                }
                            } else {
                                // A null body also leads to the browse tab.
                                startFragment(savedInstanceState, browseFragment);
                                setSelectedButton(browseButton);
                            }

                        }

                        else {
                            // HTTP errors log the code and message and fall back to browse.
                            AppLog.error("LoadCommunityForDeepLinkError", response.code() + " : " + response.message());
                            startFragment(savedInstanceState, browseFragment);
                            setSelectedButton(browseButton);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommunityInfo> call, Throwable t) {
                        // Network failures fall back to browse as well.
                        AppLog.error("LoadCommunityForDeepLinkFailure", "" + t.getMessage());
                        startFragment(savedInstanceState, browseFragment);
                        setSelectedButton(browseButton);
                    }
                });

            } else if(path.startsWith("/brand/")) {

                // Send DeepLink to SearchFragment
                ((SearchFragment) searchFragment).setDeepLinkUri(deepLinkUri);

                // Brand links go to search with the URI, like /s/, /p/ and /comment.
                startFragment(savedInstanceState, searchFragment);
                setSelectedButton(searchButton);

            } else if(path.startsWith("/promo_cate/")) {
                // Promotion category links open the home tab.
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);
            } else if(path.startsWith("/review")) {

                // Send DeepLink to SearchFragment
                ((SearchFragment) searchFragment).setDeepLinkUri(deepLinkUri);

                // Review links also go to search with the URI.
                startFragment(savedInstanceState, searchFragment);
                setSelectedButton(searchButton);

            }
            else {
                //goto default fragment
                startFragment(savedInstanceState, homeFragment);
                setSelectedButton(homeButton);

            }

        } else {
            // Without a deep link, a fresh start marks the home button. On a restore,
            // startFragment picks the button from the restored tabs, so it is not set here.
            if (savedInstanceState == null) {
                // Default startFragment
                startFragment(savedInstanceState, homeFragment);

                setSelectedButton(homeButton);
            } else {
                startFragment(savedInstanceState, homeFragment);
            }
        }
    }


    /**
     * Renders the current step of the three-question prompt into reviewLayout and rebinds the
     * buttons. Each answer changes the step flags and calls this method again to render the next
     * step. First yes leads to the second question and first no to the third. Second yes opens the
     * store and ends the prompt, second no leads to the third, and the third's OK hides the
     * prompt.
     */
    private void showReviewDialog() {

        Utils.getInstance().logStep("MainActivityInitDriveReviewApp");


        // Made visible before the step is chosen. onBackPressed ignores back presses in browse and
        // search while it is visible.
        reviewLayout.setVisibility(View.VISIBLE);

        String firstQuestion = getString(R.string.drive_review_app_first_question);
        String firstQuestionBtnYes = getString(R.string.drive_review_app_first_question_btn_yes);
        String firstQuestionBtnNo = getString(R.string.drive_review_app_first_question_btn_no);
        String secondQuestion = getString(R.string.drive_review_app_second_question);
        String secondQuestionBtnYes = getString(R.string.drive_review_app_second_question_btn_yes);
        String secondQuestionBtnNo = getString(R.string.drive_review_app_second_question_btn_no);
        String thirdQuestion = getString(R.string.drive_review_app_third_question);
        String thirdQuestionBtnOK = getString(R.string.drive_review_app_third_question_btn_ok);


        if (askFirstQuestion) {

            questionText.setText(firstQuestion);
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);

            yesButton.setText(firstQuestionBtnYes);
            noButton.setText(firstQuestionBtnNo);

            // Each step replaces the click listeners, so the same yes and no buttons act according
            // to the question currently shown.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    askSecondQuestion = true;

                    askFirstQuestion = false;
                    askThirdQuestion = false;
                    showReviewDialog();

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    askSecondQuestion = false;

                    askFirstQuestion = false;
                    askThirdQuestion = true;
                    showReviewDialog();

                }
            });


        } else if (askSecondQuestion) {
            questionText.setText(secondQuestion);
            yesButton.setVisibility(View.VISIBLE);
            noButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);

            yesButton.setText(secondQuestionBtnYes);
            noButton.setText(secondQuestionBtnNo);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finishing through the store records the finish flag, the current middle
                    // version component and the time. The next check in configureFragmentUi then
                    // finds a non-zero stored version and stays quiet until that component rises:
                    // with 96 stored, 96 - 1 >= 96 fails.
                    gotoPlayStore();
                    reviewLayout.setVisibility(View.GONE);

                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.drive_app_review), Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean(getString(R.string.drive_app_review_finish), true).apply();

                    String appVersion = "6.96.4";
                    String[] appVersionArray = appVersion.split("\\.");
                    // Same middle-component parsing as in configureFragmentUi, so "6.96.4" stores
                    // 96.
                    if (appVersionArray.length >= 2) {
                        AppLog.debug("Dorel", appVersionArray[1]);
                        int newAppVersion = Integer.valueOf(appVersionArray[1]);
                        sharedPreferences.edit().putInt(getString(R.string.drive_app_review_last_show_version), newAppVersion).apply();
                    }

                    // Last Show Time
                    sharedPreferences.edit().putLong(getString(R.string.drive_app_review_last_time), System.currentTimeMillis()).apply();

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    askSecondQuestion = false;

                    askFirstQuestion = false;
                    askThirdQuestion = true;
                    showReviewDialog();

                }
            });


        } else if (askThirdQuestion) {

            questionText.setText(thirdQuestion);
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);

            okButton.setText(thirdQuestionBtnOK);

            // OK records only the time. The finish flag and version stay unset, so the prompt can
            // return once 24 hours have passed.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    reviewLayout.setVisibility(View.GONE);
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.drive_app_review), Context.MODE_PRIVATE);
                    sharedPreferences.edit().putLong(getString(R.string.drive_app_review_last_time), System.currentTimeMillis()).apply();

                }
            });

        }




    }

    /**
     * Adds every tab not yet added to container_main, hides all but startFragment and commits.
     * Then, except for guide, promo and redirect deep links, it applies the transaction at once
     * and calls checkVersion for startFragment. Search and browse first receive the login flag as
     * their isLogin argument, both sharing one Bundle.
     */
    private void startFragment(Bundle savedInstanceState, Fragment startFragment) {

            Utils.getInstance().logStep("MainActivityInitFragment");

            Bundle bundle = new Bundle();
            bundle.putBoolean("isLogin", isLoggedIn);

            AppLog.debug("ISLOGIN", "MainActivityInitFragment:" + isLoggedIn);
            AppLog.debug("StartFragment", "startFragment:" + startFragment + "  savedInstanceState:" + savedInstanceState);


            searchFragment.setArguments(bundle);
            browseFragment.setArguments(bundle);

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // On recreation the manager already holds restored fragments. Each one is queued for
            // removal in ft, and each restored tab is also shown through transactFragment with its
            // button selected. startFragment therefore ends as the last restored tab in list
            // order, and the field instances are added below.
            if(savedInstanceState != null) {
                AppLog.debug("FragmentIsAdded", "HomeFragment:" + homeFragment.isAdded());
                AppLog.debug("FragmentIsAdded", "browseFragment:" + browseFragment.isAdded());
                AppLog.debug("FragmentIsAdded", "searchFragment:" + searchFragment.isAdded());
                AppLog.debug("FragmentIsAdded", "communityFragment:" + communityFragment.isAdded());
                AppLog.debug("FragmentIsAdded", "meFragment:" + meFragment.isAdded());

                AppLog.debug("SaveFragmentSize", "" + getSupportFragmentManager().getFragments().size());
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    AppLog.debug("SaveFragmentFragment", "" + getSupportFragmentManager().getFragments().get(i));
                    ft.remove(getSupportFragmentManager().getFragments().get(i));
                    if (getSupportFragmentManager().getFragments().get(i) instanceof HomeFragment) {
                        startFragment = getSupportFragmentManager().getFragments().get(i);
                        transactFragment(startFragment);
                        setSelectedButton(homeButton);

                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof BrowseFragment) {
                        startFragment = getSupportFragmentManager().getFragments().get(i);
                        transactFragment(startFragment);
                        setSelectedButton(browseButton);

                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof SearchFragment) {
                        startFragment = getSupportFragmentManager().getFragments().get(i);
                        transactFragment(startFragment);
                        setSelectedButton(searchButton);

                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof CommunityFragment) {
                        startFragment = getSupportFragmentManager().getFragments().get(i);
                        transactFragment(startFragment);
                        setSelectedButton(communityButton);
                        // A restored community tab also clears its red dot, as a tap on it would.
                        communityButton.setVisibiltyOvalRed(View.GONE);

                    } else if (getSupportFragmentManager().getFragments().get(i) instanceof MeFragment) {
                        startFragment = getSupportFragmentManager().getFragments().get(i);
                        transactFragment(startFragment);
                        setSelectedButton(meButton);
                    }
                }
            }

                // The isAdded checks stop a second add of the same instance, which a fragment
                // transaction rejects with an exception.
                if (!homeFragment.isAdded()) {
                    ft.add(R.id.container_main, homeFragment, "HomeFragment");
                }

                if (!browseFragment.isAdded()) {
                    ft.add(R.id.container_main, browseFragment, "BrowseFragment");
                }

                if (!searchFragment.isAdded()) {
                    ft.add(R.id.container_main, searchFragment, "SearchFragment");
                }

                if (!meFragment.isAdded()) {
                    ft.add(R.id.container_main, meFragment, "MeFragment");
                }

                // The community tab joins the container only when isThailand() is true, and the
                // hide calls below are guarded the same way.
                if(Utils.getInstance().isThailand()) {
                    if (!communityFragment.isAdded()) {
                        ft.add(R.id.container_main, communityFragment, "CommunityFragment");
                    }
                }

                AppLog.debug("StartFragmentIsAdded", "" + startFragment.isAdded());
                AppLog.debug("StartFragmentIsVisible", "" + startFragment.isVisible());

                // Fragments added in this transaction are shown by default, so hiding the other
                // four leaves only startFragment visible.
                if (startFragment instanceof HomeFragment) {
                    ft.hide(browseFragment);
                    ft.hide(searchFragment);
                    ft.hide(meFragment);

                    if(Utils.getInstance().isThailand())
                        ft.hide(communityFragment);

                    ft.commit();
                } else if (startFragment instanceof BrowseFragment) {
                    ft.hide(homeFragment);
                    ft.hide(searchFragment);
                    ft.hide(meFragment);

                    if(Utils.getInstance().isThailand())
                        ft.hide(communityFragment);

                    ft.commit();
                } else if (startFragment instanceof SearchFragment) {
                    ft.hide(homeFragment);
                    ft.hide(browseFragment);
                    ft.hide(meFragment);

                    if(Utils.getInstance().isThailand())
                        ft.hide(communityFragment);

                    ft.commit();
                } else if (startFragment instanceof MeFragment) {
                    ft.hide(homeFragment);
                    ft.hide(browseFragment);
                    ft.hide(searchFragment);

                    if(Utils.getInstance().isThailand())
                        ft.hide(communityFragment);

                    ft.commit();
                } else if(startFragment instanceof CommunityFragment) {
                    ft.hide(homeFragment);
                    ft.hide(browseFragment);
                    ft.hide(searchFragment);
                    ft.hide(meFragment);

                    ft.commit();

                }

                if (deepLinkUri != null) {
                    String deepLinkPath = deepLinkUri.getPath();
                    AppLog.debug("PathMainActivity", deepLinkPath + "G");
                    // These deep links skip the version check and full popup
                    if(deepLinkPath != null) {
                        if (!deepLinkPath.startsWith("/g/guide")
                                && !deepLinkPath.startsWith("/guide")
                                && !deepLinkPath.startsWith("/p/promo/")
                                && !deepLinkPath.startsWith("/r/redirect")) {
                            // executePendingTransactions applies ft now. The start tab's child
                            // manager and visibility are then current before checkVersion shows a
                            // popup into it.
                            getSupportFragmentManager()
                                    .executePendingTransactions();


                            currentChildFragmentManager = startFragment.getChildFragmentManager();
                            checkVersion(startFragment);
                        }
                    }
                } else {
                    AppLog.debug("PathMainActivity", "null");
                    getSupportFragmentManager()
                            .executePendingTransactions();

                    // Without a deep link, the child manager is stored only when the tab is
                    // actually visible; checkVersion runs either way.
                    if(startFragment.isVisible()) {
                        currentChildFragmentManager = startFragment.getChildFragmentManager();
                    }
                    checkVersion(startFragment);
                }

    }

    /**
     * Builds the screen from onCreate, and its order matters. handleDeepLink runs before
     * statusBarHelper and the review views are assigned, so any configureFragmentUi call it
     * triggers returns early, and the review prompt cannot be reached before reviewLayout exists.
     * Asynchronous callbacks, such as the /k/ lookup or checkVersion, arrive after this method
     * returns, when all fields are set.
     */
    private void initViews(final Bundle savedInstanceState) {
            Utils.getInstance().logStep("MainActivityInitInstance");

            // Setup Toolbar
            setupToolbar();

            drawerLayout = (DrawerLayout) findViewById(R.id.drawerFilter);
            // The end drawer starts locked closed; only setToolbarVisibility(View.VISIBLE) unlocks
            // it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

            bottomBarLayout = (LinearLayout) findViewById(R.id.linear_bottombar);

            homeButton = (BottomBarButton) findViewById(R.id.btnHome);
            homeButton.setOnClickListener(tabClickListener);

            homeSpecialButton = (AppCompatImageView) findViewById(R.id.btnHome11_11);

            homeSpecialButton.setOnClickListener(tabClickListener);


            // Only one of the two home buttons is shown. The other stays gone for the life of this
            // activity.
            if (Utils.getInstance().isWithinDateRange("2019-12-01", "2019-12-12")) {

                homeSpecialButton.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.GONE);

            } else {
                homeButton.setVisibility(View.VISIBLE);
                homeSpecialButton.setVisibility(View.GONE);
            }

            browseButton = (BottomBarButton) findViewById(R.id.btnBrowse);
            browseButton.setOnClickListener(tabClickListener);

            searchButton = (BottomBarButton) findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(tabClickListener);

            scanButton = (BottomBarButton) findViewById(R.id.btnScan);
            scanButton.setOnClickListener(tabClickListener);

            communityButton = (BottomBarButton) findViewById(R.id.btn_community);
            communityButton.setOnClickListener(tabClickListener);

            meButton = (BottomBarButton) findViewById(R.id.btnMe);
            meButton.setOnClickListener(tabClickListener);


            // Scan and community share one slot: community where isThailand() is true, scan
            // elsewhere.
            if (Utils.getInstance().isThailand()) {
                scanButton.setVisibility(View.GONE);
                communityButton.setVisibility(View.VISIBLE);
            } else {
                scanButton.setVisibility(View.VISIBLE);
                communityButton.setVisibility(View.GONE);
            }


            isLoggedIn = getIntent().getBooleanExtra("isLogin", false);

            AppLog.debug("ISLOGIN", "MainActivity:" + isLoggedIn);
            AppLog.debug("DeepLinkSingleTon", "Uri" + ImageUriHolder.getInstance().getImageUri());

            // Extras String
            String deepLinkUriStr = getIntent().getStringExtra("deeplink_uri");

            // A non-empty deeplink_uri extra wins. Otherwise the URI held by ImageUriHolder is
            // used, and with neither, deepLinkUri stays null.
            if (!TextUtils.isEmpty(deepLinkUriStr)) {
                deepLinkUri = Uri.parse(deepLinkUriStr);
            } else {

                if (ImageUriHolder.getInstance().getImageUri() != null) {
                    deepLinkUri = ImageUriHolder.getInstance().getImageUri();

                }

            }
            // The red dot on the community button is shown on every creation. A tap on the button,
            // performCommunityClick or a restored community tab hides it.
            communityButton.setVisibiltyOvalRed(View.VISIBLE);




            // reloadUser only enqueues its request, so handleDeepLink runs in both branches
            // without waiting for the member data.
            if(isLoggedIn) {
                // Reload User For UserStatus
                reloadUser();
                handleDeepLink(savedInstanceState);
            } else {
                handleDeepLink(savedInstanceState);
            }


            // Status bar color
            statusBarHelper = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarAlpha(20.0F);

            statusBarHelper.setStatusBarTintResource(R.drawable.statusbar_white50);

            // Setup FCM Topic
            String country = Utils.getInstance().getCountry();
            // The push topic is the country string with "_AND" appended, so a country value XX
            // gives the topic XX_AND.
            FirebaseMessaging.getInstance().subscribeToTopic(country + "_AND");

            reviewLayout = (LinearLayout) findViewById(R.id.linear_question_for_review_app);
            questionText = (TextView) findViewById(R.id.tv_question);

            noButton = (Button) findViewById(R.id.btn_drive_rating_no);
            yesButton = (Button) findViewById(R.id.btn_drive_rating_yes);
            okButton = (Button) findViewById(R.id.btn_drive_rating_ok);

            // Hidden until configureFragmentUi decides to call showReviewDialog.
            reviewLayout.setVisibility(View.GONE);

    }

    /**
     * Pops one entry from the fragment's child back stack synchronously, or shows the exit dialog
     * when that stack is empty. A fragment that is not added is ignored. onBackPressed passes
     * either a tab or a home pager page such as PromotionFragment, whose own child stack is then
     * used.
     */
    private void popBackStackOrExit(Fragment fragment) {
        Utils.getInstance().logStep("MainActivityPopupBackStackOrDialogExit");
        if (fragment.isAdded()) {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                fragment.getChildFragmentManager().popBackStackImmediate();
            } else {
                showExitDialog();
            }

        }
}

    /**
     * Maps each bottom-bar button to its tab. transactFragment switches first, which also
     * reconfigures the screen, and setSelectedButton then updates the button states and
     * StringState.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.getInstance().logStep("MainActivityBottomBarClick");
            switch (v.getId()) {
                // The special home button gets 6 dp padding here. setSelectedButton gives it 10 dp
                // for every other tab and leaves it untouched for home, so it keeps 6 dp while
                // home is selected and returns to 10 dp on the next switch.
                case R.id.btnHome11_11:
                    AppLog.debug("BtnHome1111", "Click");
                    transactFragment(homeFragment);
                    setSelectedButton(homeButton);
                    // Special Config string because didn't animate.
                    int standardMenuPaddingSpector = Utils.getInstance().dpToPx(6.0f);

                    homeSpecialButton.setPadding(standardMenuPaddingSpector, standardMenuPaddingSpector, standardMenuPaddingSpector, standardMenuPaddingSpector);

                    StringState.getInstance().setText("Home");
                    break;

                case R.id.btnHome:
                    transactFragment(homeFragment);
                    setSelectedButton(homeButton);

                    break;

                case R.id.btnBrowse:
                    transactFragment(browseFragment);
                    setSelectedButton(browseButton);

                    break;

                // Without camera permission, the request is sent with code 100 and the tab does
                // not change; onRequestPermissionsResult only shows a toast, so the user must tap
                // again. With permission, the search tab opens first and ScanActivity starts for
                // request 111. onActivityResult turns that result into a search.
                case R.id.btnScan:

                    String[] PERMISSIONS = {Manifest.permission.CAMERA};

                    int cameraPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    if (cameraPermission != PackageManager.PERMISSION_GRANTED) { // Don't have permission
                        ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, 100);

                    } else { // Have Permissions

                        transactFragment(searchFragment);
                        setSelectedButton(searchButton);

                        // Use startActivityForResult for enter query to SearchView
                        Intent scanActivityIntent = new Intent(MainActivity.this, ScanActivity.class);
                        startActivityForResult(scanActivityIntent, 111);

                    }

                    break;

                case R.id.btnSearch:
                    // Clear any deep link so the search tab opens fresh
                    ((SearchFragment) searchFragment).setDeepLinkUri(null);

                    transactFragment(searchFragment);
                    setSelectedButton(searchButton);
                    break;

                case R.id.btnMe:
                    transactFragment(meFragment);
                    setSelectedButton(meButton);
                    break;

                case R.id.btn_community:
                    AppLog.debug("ButtonCommunity", "Clicked");

                    // Tapping community clears its red dot and logs an analytics event before
                    // switching tabs.
                    communityButton.setVisibiltyOvalRed(View.GONE);
                    Bundle bundle4 = new Bundle();
                    bundle4.putString(AnalyticsTracker.viewCommunity, "1");
                    AnalyticsTracker.getInstance()
                            .trackEventWithLog(MainActivity.this, AnalyticsTracker.community, bundle4);

                    transactFragment(communityFragment);
                    setSelectedButton(communityButton);

                    break;
            }
        }
    };


    /**
     * Registered in onStart and unregistered in onStop through LocalBroadcastManager for
     * action_update_point, so it receives only while the activity is started. It reads a
     * Notification2 under UserNotificationDao. The class loader must be set before
     * getParcelableExtra so that this class can be rebuilt from the parcel.
     */
    protected BroadcastReceiver pointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.debug("BroadCast", "OnRecieve");
            Utils.getInstance().logStep("MainActivityPointReceiver");

            // Notify Pending Intent Updated Point
            intent.setExtrasClassLoader(Notification2.class.getClassLoader());

            // Extract Data from intent
            Notification2 notification2 = intent.getParcelableExtra("UserNotificationDao");

            if(notification2 != null) {

                if(notification2.getData() != null) {

                    // Only the home tab's main screen shows the new total directly. In every case
                    // with data, user info is then reloaded and a toast shows the earned points.
                    Fragment fragment = findShownTab();
                    if (fragment != null) {
                        if (fragment instanceof HomeFragment) {

                            // Get Sub Fragment into HomeFragment
                            Fragment subFragment = fragment.getChildFragmentManager().findFragmentById(R.id.container_home);
                            if (subFragment != null) {
                                if (subFragment instanceof HomeMainFragment) {
                                    if(!TextUtils.isEmpty(notification2.getData().getTotalPoint())) {
                                        // Commas are removed before parsing, so "1,250" becomes
                                        // 1250. An empty total leaves the point view unchanged.
                                        int newPoint = Integer.parseInt(notification2.getData().getTotalPoint().replaceAll(",", ""));

                                            ((HomeMainFragment) subFragment).getPointView().setPoint(newPoint);
                                    }

                                }
                            }
                        } else if (fragment instanceof SearchFragment) {

                            // Get Sub Fragment into SearchFragment
                            Fragment subFragment = fragment.getChildFragmentManager().findFragmentById(R.id.container_search);
                            if (subFragment != null) {
                            }
                        }
                    }

                    // Trigger FragmentNow Update UI (UserInfo)
                    UserInfoManager.getInstance().reloadUserInfo();

                    // Toast Show Text
                    Toast.makeText(getBaseContext(),
                            notification2.getData().getPoint()
                                    + " " + "Point",
                            Toast.LENGTH_LONG).show();

                   AppLog.debug("Point", notification2.getData().getPoint()
                           + " " + "Point");

                }
            }
        }
    };


    private Intent buildStoreIntent(final String uri) {
        Utils.getInstance().logStep("MainActivityRateIntentForUrl");
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", uri, getPackageName())));
        final int flags;
        final int API_VERSION = Build.VERSION.SDK_INT;
        flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Fetches the member asynchronously. On success the body is stored in ObjectState even when it
     * is null, and a non-null member's id is sent with the FCM token. Error bodies and failures
     * are only logged.
     */
    private void reloadUser() {
        Utils.getInstance().logStep("MainActivityReloadDataUser");
        final Call<Member> callUser = ApiClient.createDefault().getApiService().getMemberInfo();
        callUser.enqueue(new Callback<Member>() {
            @Override
            public void onResponse(Call<Member> call, Response<Member> response) {
                if (response.isSuccessful()) {
                    AppLog.debug("MainActivity", "Call response OK: " + response.body());

                    Member member = response.body();
                    // Update Object state singleton for efficiency
                    ObjectState.getInstance().setItemDao(member);

                    if(member != null) {
                        Utils.getInstance().sendFcmToken(member.getMemberId());
                        AppLog.debug("UserId", "" + member.getMemberId());
                    }

                } else {
                    try {
                        AppLog.error("MainActivity", "Cookie Call ResponseNotSuccess : "+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<Member> call, Throwable t) {
                AppLog.error("MainActivity", "Call Fail: " + t.toString());
            }
        });
    }


    /**
     * Tries the store app's market scheme first. ActivityNotFoundException, raised when no app can
     * handle it, falls back to the store's web page.
     */
    public void gotoPlayStore() {
        Utils.getInstance().logStep("MainActivityGotoPlayStore");
        try {
            AppLog.debug("gotoPlayStore", "market://details");
            startActivity(buildStoreIntent("market://details"));
        } catch (final ActivityNotFoundException e) {
            AppLog.debug("gotoPlayStore", "NotFound:https://play.google.com/store/apps/details");
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }

    /**
     * Lets another component register the dialog that onActivityResult dismisses.
     */
    public void setDialog(Dialog dialog) {
        this.likeDialog = dialog;
    }

    /**
     * Picks the child container of the given tab, with container_home as the default. It then asks
     * loadAndShowFullPopup to show the popup in that tab's child manager, passing true only for
     * the home tab. Exceptions are logged and dropped; for example, getChildFragmentManager throws
     * IllegalStateException for a fragment that is not attached.
     */
    private void showFullPopup(Fragment fragment) {
        Utils.getInstance().logStep("MainActivitySetFullPopup");

        int container = R.id.container_home;

        if(fragment instanceof HomeFragment) {
            container = R.id.container_home;
        } else if(fragment instanceof BrowseFragment) {
            container = R.id.container_browse;
        } else if(fragment instanceof SearchFragment) {
            container = R.id.container_search;
        } else if(fragment instanceof CommunityFragment) {
            container = R.id.container_community;
        } else if(fragment instanceof MeFragment) {
            container = R.id.container_me_layout;
        }

        try {
            currentChildFragmentManager = fragment.getChildFragmentManager();
            AppLog.debug("FullPopupChildFragentManager", "" + currentChildFragmentManager);
            if(fragment instanceof HomeFragment) {

                Utils.getInstance().loadAndShowFullPopup(currentChildFragmentManager, MainActivity.this, container, true);

            } else {
                Utils.getInstance().loadAndShowFullPopup(currentChildFragmentManager, MainActivity.this, container, false);

            }
        } catch(Exception e) {
            AppLog.error("Exception", "" + e);
        }
    }

    /**
     * With a non-visible value, the action bar is left as it was. This is what lets
     * configureFragmentUi set a screen's own toolbar just before hiding the activity toolbar.
     */
    private void setToolbarVisibility(int visibility) {
        Utils.getInstance().logStep("MainActivitySetToolbarAndDrawer");
        toolbar.setVisibility(visibility);

        // The drawer is unlocked and the toolbar becomes the action bar only when it is visible
        if (visibility != View.VISIBLE) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Unlike setToolbarVisibility, this keeps the end drawer locked and makes the activity toolbar
     * the action bar for any visibility.
     */
    private void setToolbarHiddenDrawer(int visibility) {
        Utils.getInstance().logStep("MainActivitySetToolbarAndHideDrawer");
        toolbar.setVisibility(visibility);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        setSupportActionBar(toolbar);


    }

    /**
     * Public way to open the community tab from elsewhere. It does what the community button does,
     * except for the analytics event, and it also sets ToggleState enabled.
     */
    public void performCommunityClick() {
        Utils.getInstance().logStep("MainActivityBtnCommunityPerformClick");
        communityButton.setVisibiltyOvalRed(View.GONE);
        ToggleState.getInstance().setEnabled(true);
        transactFragment(communityFragment);
        setSelectedButton(communityButton);

    }


    // Checking Server Version

    public void checkVersion(final Fragment currentFragment) {
        Utils.getInstance().logStep("MainActivityCheckVersionForceUpdateOrShowFullPopup");
        final int apiVersion = Build.VERSION.SDK_INT;
        final String version = Utils.getInstance().getVersionName();

        AppLog.debug("CheckVersion", "Api:"+apiVersion+" currentVersion:"+version);

        ApiClient.createDefault().getApiService().checkAppVersion(
                "https://www.shopapp.example/android/version",
                apiVersion,
                version
        ).enqueue(new Callback<StatusFlag>() {
            @Override
            public void onResponse(Call<StatusFlag> call, Response<StatusFlag> response) {
                if(response.isSuccessful()) {


                        StatusFlag statusFlag = response.body();
                        if (statusFlag != null) {

                            AppLog.debug("CheckVersionService", ""+statusFlag.getStatus());

                            if (statusFlag.getStatus()) {
                                //update button setOnclick -> update app
                               updateDialog = Utils.getInstance().createUpdatePopup(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {

                                       if (updateDialog != null) {
                                           updateDialog.dismiss();
                                       }

                                       gotoPlayStore();


                                   }
                               }, new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       if (updateDialog != null) {
                                           updateDialog.dismiss();
                                       }


                                   }
                               }, MainActivity.this

                               );

                           } else {
                                showFullPopup(currentFragment);
                            }
                        }


                } else {
                    AppLog.debug("CheckVersionError", ""+response.message());
                    showFullPopup(currentFragment);
                }
            }

            @Override
            public void onFailure(Call<StatusFlag> call, Throwable t) {
                AppLog.debug("CheckVersionFailure", ""+t.getMessage());
                showFullPopup(currentFragment);

            }
        });

    }


    /**
     * Accessors that let other components reach the community and home tabs and their buttons.
     */
    public BottomBarButton getCommunityButton() {
        return communityButton;
    }

    public BottomBarButton getHomeButton() {
        return homeButton;
    }

    public Fragment getCommunityFragment() {
        return communityFragment;
    }

    public Fragment getHomeFragment() {
        return homeFragment;
    }


    /**
     * Marks the given button selected, clears the others and stores the tab name in StringState.
     * The argument must not be null, since getId is called on it. Every case but home resets the
     * special home button to 10 dp padding, and an id that matches no case changes nothing.
     */
    public void setSelectedButton(BottomBarButton bottomBarButton) {
        Utils.getInstance().logStep("MainActivitySetSelectedButton");

        AppLog.debug("SelectedButton", "" + bottomBarButton);


        int standardMenuPadding = Utils.getInstance().dpToPx(10.0f);


        switch (bottomBarButton.getId()) {
            case R.id.btnBrowse:

                StringState.getInstance().setText("Browse");
                browseButton.setSelected(true);
                searchButton.setSelected(false);
                scanButton.setSelected(false);
                communityButton.setSelected(false);
                homeButton.setSelected(false);
                meButton.setSelected(false);

                homeSpecialButton.setPadding(standardMenuPadding, standardMenuPadding, standardMenuPadding, standardMenuPadding);

                break;

            case R.id.btnHome:
                StringState.getInstance().setText("Home");
                homeButton.setSelected(true);
                browseButton.setSelected(false);
                searchButton.setSelected(false);
                scanButton.setSelected(false);
                communityButton.setSelected(false);
                meButton.setSelected(false);
                break;

            case R.id.btnMe:
                StringState.getInstance().setText("Me");
                meButton.setSelected(true);

                scanButton.setSelected(false);

                communityButton.setSelected(false);
                homeButton.setSelected(false);
                browseButton.setSelected(false);
                searchButton.setSelected(false);


                homeSpecialButton.setPadding(standardMenuPadding, standardMenuPadding, standardMenuPadding, standardMenuPadding);

                break;

            case R.id.btnScan:
                StringState.getInstance().setText("Scan");
                meButton.setSelected(false);

                scanButton.setSelected(true);

                communityButton.setSelected(false);
                homeButton.setSelected(false);
                browseButton.setSelected(false);
                searchButton.setSelected(false);

                homeSpecialButton.setPadding(standardMenuPadding, standardMenuPadding, standardMenuPadding, standardMenuPadding);


                break;


            case R.id.btnSearch:
                StringState.getInstance().setText("Search");

                searchButton.setSelected(true);

                scanButton.setSelected(false);
                communityButton.setSelected(false);
                homeButton.setSelected(false);
                browseButton.setSelected(false);
                meButton.setSelected(false);

                homeSpecialButton.setPadding(standardMenuPadding, standardMenuPadding, standardMenuPadding, standardMenuPadding);

                break;
            case R.id.btn_community:
                StringState.getInstance().setText("Community");

                scanButton.setSelected(true);
                communityButton.setSelected(true);
                homeButton.setSelected(false);
                browseButton.setSelected(false);
                searchButton.setSelected(false);
                meButton.setSelected(false);

                homeSpecialButton.setPadding(standardMenuPadding, standardMenuPadding, standardMenuPadding, standardMenuPadding);
                break;
        }
    }


    /**
     * Switches the shown tab. While resumed, any visible tab with child back stack entries is
     * first emptied with popBackStack(null, POP_BACK_STACK_INCLUSIVE). Since only the shown tab is
     * visible, that is the tab being left, or the same tab when its button is tapped again, which
     * returns it to its root screen. The target is then shown and the other four hidden.
     */
    public void transactFragment(Fragment fragment) {
        Utils.getInstance().logStep("MainActivityTransactFragment");
        try {

        AppLog.debug("AllFragment", "homeFragment:"+homeFragment);
        AppLog.debug("AllFragment", "browseFragment:"+browseFragment);
        AppLog.debug("AllFragment", "searchFragment:"+searchFragment);
        AppLog.debug("AllFragment", "communityFragment:"+communityFragment);
        AppLog.debug("AllFragment", "meFragment:"+meFragment);
        AppLog.debug("AllFragment", "attachFragment:"+fragment);

        // Home and isResumed
        if(homeFragment.isVisible() && homeFragment.getChildFragmentManager().getBackStackEntryCount() > 0 && isResumed) {
            homeFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if(searchFragment.isVisible() && searchFragment.getChildFragmentManager().getBackStackEntryCount() > 0 && isResumed) {
                searchFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        if(browseFragment.isVisible() && browseFragment.getChildFragmentManager().getBackStackEntryCount() > 0 && isResumed) {
                browseFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        if(communityFragment.isVisible() && communityFragment.getChildFragmentManager().getBackStackEntryCount() > 0 && isResumed) {
                communityFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        if(meFragment.isVisible() && meFragment.getChildFragmentManager().getBackStackEntryCount() > 0 && isResumed) {
            meFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        AppLog.debug("TransactionFragment", "tran");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragment);

        if (!(fragment instanceof HomeFragment)) {
            ft.hide(homeFragment);
        }

        if (!(fragment instanceof BrowseFragment)) {
            ft.hide(browseFragment);
        }

        if (!(fragment instanceof SearchFragment)) {
            ft.hide(searchFragment);
        }

        if (!(fragment instanceof MeFragment)) {
            ft.hide(meFragment);
        }


        if (!(fragment instanceof CommunityFragment)) {
            ft.hide(communityFragment);
        }

        // commitAllowingStateLoss lets this run even after the state is saved.
        // executePendingTransactions then applies it at once, so findShownTab in
        // configureCurrentFragment sees the new tab.
        ft.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        configureCurrentFragment();



        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
         AppLog.debug("LifeCycleMainActivity", "onStart");
        // Paired with the unregister in onStop, so point broadcasts are received only while the
        // activity is started.
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(pointReceiver,
                new IntentFilter("action_update_point"));
    }

    @Override
    protected void onStop() {
        super.onStop();
         AppLog.debug("LifeCycleMainActivity", "onStop");
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(pointReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
         AppLog.debug("LifeCycleMainActivity", "onResume");

        // Each return to the front reapplies the bars and the back stack listener for the shown
        // screen. Before the first tab is added, this does nothing.
        isResumed = true;

        configureCurrentFragment();

    }



    @Override
    protected void onPause() {
        super.onPause();
         AppLog.debug("LifeCycleMainActivity", "onPause");
        // From here until the next onResume, transactFragment keeps the child back stacks.
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         AppLog.debug("LifeCycleMainActivity", "onDestroy");

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

        Utils.getInstance().logStep("MainActivityOnActivityReEnter");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Utils.getInstance().logStep("MainActivityOnActivityResult");

        AppLog.debug("onActivityResult", "MainActivity");
        AppLog.debug("ontyresulthome", resultCode + " and requestcode = " + requestCode);
        if(resultCode == RESULT_OK && requestCode == 64209) { // result for facebook like page
            AppLog.debug( "Facebook Like", "Yeah");
            if(likeDialog != null) {
                if(likeDialog.isShowing()) {
                    likeDialog.dismiss();

                    Bundle bundle = new Bundle();
                    AnalyticsTracker.getInstance()
                            .trackEventWithLog(MainActivity.this, AnalyticsTracker.likeFacebookPage, bundle);
                }
            }
        }

        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // The scanned text arrives as the query extra; data is read only when resultCode
                // is RESULT_OK.
                String result = data.getStringExtra("query");
                AppLog.debug("resultScan", "result:" + result);

                // performClick runs tabClickListener for search. That clears the search deep link
                // and switches tabs synchronously, so searchFragment is shown before the result
                // screen is added to it.
                searchButton.performClick(); // Call Search Click

                // The scanned text fills both title and keyword. containerId and isLogin match the
                // search tab's container and the activity's login state.
                Bundle bundle = new Bundle();
                bundle.putString("title",result);
                bundle.putString("keyword",result); // Try set keyword == title
                bundle.putInt("itemtype",3);
                bundle.putInt("containerId", R.id.container_search);
                bundle.putBoolean("isLogin",isLoggedIn);

                // The shared filter drawer is cleared so that no earlier filter applies to the
                // scanned search.
                FilterDrawerView filterDrawerView = findViewById(R.id.filterDrawerView);
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();

                // Open the scanned query as a search result
                final Fragment fragment = SearchResultFragment.newInstance();
                fragment.setArguments(bundle);
                final FragmentTransaction fragmentTransaction = searchFragment.getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container_search, fragment, "SearchResult");
                // This is added to the back stack of the child manager of the search tab, which
                // popBackStackOrExit inspects.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        }
    }


    @Override
    public void onBackPressed() {
        Utils.getInstance().logStep("MainActivityOnBackPressed");
        final Fragment mainFragment = findShownTab();
        AppLog.debug("onBackPressed", "" + mainFragment);
        if (mainFragment != null) {
            if(mainFragment instanceof HomeFragment) {
                final Fragment homeSubFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_home);

                if (homeSubFragment != null) {
                    if (homeSubFragment instanceof HomeMainFragment) {

                        HomeTabPagerAdapter homeTabPagerAdapter = (HomeTabPagerAdapter) ((HomeMainFragment) homeSubFragment).getViewPager().getAdapter();
                        if (homeTabPagerAdapter != null) {

                        Fragment mTabFragment = homeTabPagerAdapter.getItem(((HomeMainFragment) homeSubFragment).getViewPager().getCurrentItem());

                            if(mTabFragment != null) {
                                AppLog.debug("onBackPressedTab", "" + mTabFragment);

                                    if (mTabFragment instanceof CashTabFragment) {
                                        CashTabFragment cashTabFragment = (CashTabFragment) mTabFragment;
                                        if (cashTabFragment.getWebView().canGoBack()) {
                                            cashTabFragment.getWebView().goBack();
                                        } else {
                                            // Pop HomeFragment
                                            popBackStackOrExit(mainFragment);

                                        }
                                    } else if(mTabFragment instanceof PromotionFragment) {

                                        PromotionFragment promotionFragment = (PromotionFragment) mTabFragment;
                                        AppLog.debug("onBackPressedTab", "DrawerLayout : "+promotionFragment.getDrawerLayout());

                                        if(promotionFragment.getDrawerLayout() != null) {
                                            if(promotionFragment.getDrawerLayout().isDrawerOpen(Gravity.END)) {
                                                promotionFragment.getDrawerLayout().closeDrawer(Gravity.END);
                                            } else {
                                                // Here the page fragment's own child stack is
                                                // popped, not the home tab's.
                                                popBackStackOrExit(promotionFragment);
                                            }
                                        }

                                    } else if(mTabFragment instanceof CouponFragment) {

                                        CouponFragment couponFragment = (CouponFragment) mTabFragment;
                                        AppLog.debug("onBackPressedTab", "DrawerLayout : "+couponFragment.getDrawerLayout());

                                        if(couponFragment.getDrawerLayout() != null) {
                                            if(couponFragment.getDrawerLayout().isDrawerOpen(Gravity.END)) {
                                                couponFragment.getDrawerLayout().closeDrawer(Gravity.END);
                                            } else {
                                                popBackStackOrExit(couponFragment);
                                            }
                                        }


                                    } else if(mTabFragment instanceof HomeTabFragment) {

                                       HomeTabFragment homeTabFragment = (HomeTabFragment) mTabFragment;

                                       // 29: "For You" tab
                                       if (((HomeTabFragment) mTabFragment).getCurrentTabId() == 29) {
                                            AppLog.debug("ForYouTab", "yeah");
                                            HomeTabMenuAdapter2 tabMenuAdapter = homeTabFragment.getThResultAdapter();
                                            if(tabMenuAdapter != null) {
                                                // When the first item has view type 7 and the
                                                // category-chosen preference is set, the adapter is
                                                // reloaded with the same collections and a false
                                                // flag instead of leaving the screen.
                                                if(tabMenuAdapter.getItemViewType(0) == 7) {
                                                    AppLog.debug("ForYouTab", "select cate");

                                                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.FOR_YOU_CATEGORY_CHOOSED), Context.MODE_PRIVATE);
                                                    boolean isChoosedFirstTime = sharedPreferences.getBoolean(getString(R.string.FOR_YOU_CATEGORY_CHOOSED_STATUS), false);

                                                    if(isChoosedFirstTime) {
                                                        tabMenuAdapter.setTabData(tabMenuAdapter.getProductCollection(), tabMenuAdapter.getPromotionCollection(), 29, false);
                                                        tabMenuAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // Pop HomeFragment
                                                        popBackStackOrExit(mainFragment);
                                                    }

                                                } else {
                                                    // Pop HomeFragment
                                                    popBackStackOrExit(mainFragment);
                                                }
                                            }
                                        } else {
                                            // Pop HomeFragment
                                            popBackStackOrExit(mainFragment);
                                       }
                                    }
                                    else {
                                        // Pop HomeFragment
                                        AppLog.debug("onBackPressedTab", ""+mTabFragment);
                                        popBackStackOrExit(mainFragment);
                                    }

                            }
                        }
                    } else { // Other Home Fragment layer
                        AppLog.debug("onBackPressedInsideHome", ""+homeSubFragment);

                        popBackStackOrExit(mainFragment);
                    }
                } else {
                    //finish application -> Show Dialog Exit
                    showExitDialog();
                }
            }

            else if(mainFragment instanceof BrowseFragment) {
                Fragment mChildFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_browse);

                if(mChildFragment != null) {

                    // While the review prompt is visible, back presses in browse and search do
                    // nothing. Guests from a deep link get the exit dialog instead of a pop.
                    if(reviewLayout.getVisibility() != View.VISIBLE) {
                        if(deepLinkUri != null && !isLoggedIn) {
                            showExitDialog();

                        } else {

                            popBackStackOrExit(mainFragment);
                        }

                    }


                } else {
                    //finish application -> Show Dialog Exit
                    showExitDialog();
                }
            } else if(mainFragment instanceof SearchFragment) {


                Fragment mChildFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_search);

                    if (mChildFragment != null) {

                        if(reviewLayout.getVisibility() != View.VISIBLE) {
                            if(deepLinkUri != null && !isLoggedIn) {
                                // finish application
                                showExitDialog();

                            } else {

                                popBackStackOrExit(mainFragment);
                            }
                        }


                    } else {

                        //finish application
                        showExitDialog();
                    }

            }
            else if(mainFragment instanceof CommunityFragment) {

                // Community and me have no special cases: the child stack is popped, or the exit
                // dialog shows when the tab has no child screen.
                Fragment mChildFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_community);

                if(mChildFragment != null) {

                    popBackStackOrExit(mainFragment);
                } else {

                    showExitDialog();
                }


            }
            else if(mainFragment instanceof MeFragment) {

                Fragment mChildFragment = mainFragment.getChildFragmentManager().findFragmentById(R.id.container_me_layout);

                if(mChildFragment != null) {

                    popBackStackOrExit(mainFragment);
                } else {

                    showExitDialog();
                }
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Utils.getInstance().logStep("MainActivityOnCreate");

        AppLog.debug("MainActivityLogD","BeforeInitInstance");
        initViews(savedInstanceState);
        AppLog.debug("MainActivityLogD","AfterInitInstance");

        AppLog.debug("LifeCycleMainActivity", "OnCreate");

        AppLog.debug("Width-Screen", "" + Utils.getInstance().getScreenWidth(this));
        AppLog.debug("Height-Screen", "" + Utils.getInstance().getScreenHeight(this));
        AppLog.debug("Dpi-Screen", getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f+"X");
    }


    /**
     * Function for handle result of request permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.debug("onRequestPermissionsResultActivity", ""+requestCode);
        Utils.getInstance().logStep("MainActivityOnRequestPermissionResult");
        if (requestCode == 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == 100) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if(getBaseContext() != null) {

                    Toast.makeText(getBaseContext(), "Permission granted Click again", Toast.LENGTH_SHORT).show();

                }
                AppLog.debug("PERMM1", "onRequestPermissionsResult: Granted");

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_CONTACTS)) {

                    AppLog.debug("PERMM2", "onRequestPermissionsResult: IF");

                } else {
                    AppLog.debug("PERMM3", "onRequestPermissionsResult: ELSE");

                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
