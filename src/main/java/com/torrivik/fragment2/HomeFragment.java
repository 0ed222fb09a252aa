/*
 * Hosts the home screen's child container. It adds a HomeMainFragment the first time and reuses
 * the existing child after recreation. When this fragment is shown, it also takes any pending deep
 * link from ImageUriHolder and clears it. It then acts on the link's path prefix: opening a web
 * screen, fetching a coupon or a product, pushing the rewards screen, or waiting for
 * HomeMainFragment's pager to select a promotion category or home tab. A back-stack listener and
 * onResume reload a NotificationFragment whenever one sits at the top of the container. The
 * toolbar home button pops the child back stack.
 */
package com.torrivik.fragment2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.activity.WebViewOther;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.api.model.Campaign;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    /**
     * Forwarded to the banner fragment during view setup, then reset to false.
     */
    private boolean isArticle = false;
    /**
     * Made with every instance but added to the container only when the container is empty.
     */
    HomeMainFragment bannerFragment = HomeMainFragment.newInstance();

    private Handler promoHandler;
    private Runnable promoRunnable;
    /**
     * promoRetries is never reset, so the retry budget is shared by every promo link handled by
     * this instance.
     */
    private int promoRetries = 0;
    /**
     * With the 5 ms delay used below, 1000 reposts give roughly five seconds of polling before
     * giving up.
     */
    private int maxPromoRetries = 1000;
    private Handler tabHandler;
    private Runnable tabRunnable;

    private void initState(Bundle savedInstanceState) {

    }

    private void setupViews(View rootView, Bundle savedInstanceState) {

        Utils.getInstance().logStep("HomeFragmentInitInstance");

        // Needed so onOptionsItemSelected receives the toolbar home button.
        setHasOptionsMenu(true);

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "HomeScreen");
        Bundle params = new Bundle();
        AppLog.debug("IS_ARTICLE-Home", "IS_ARTICLE:" + isArticle);
        if (isArticle) bannerFragment.setArticle(isArticle);

        // Checks the container first, so that a fragment recreated with restored child state does
        // not add a second HomeMainFragment.
        Fragment homeFragment = getChildFragmentManager().findFragmentById(R.id.container_home);
        if (homeFragment == null) {

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.container_home, bannerFragment);
            transaction.commit();

        } else {
            AppLog.debug("FragmentHome", "" + homeFragment);
            if (homeFragment instanceof HomeMainFragment) {
                ((HomeMainFragment) homeFragment).setArticle(isArticle);
            }
        }
        isArticle = false;

        // Handles a pending deep link, then clears it. MainActivity adds every tab at once, this one
        // first; created hidden, it leaves the link to the tab that MainActivity shows.
        Uri data = isHidden() ? null : ImageUriHolder.getInstance().getImageUri();
        if (!isHidden()) ImageUriHolder.getInstance().setImageUri(null);
        // A null path becomes an empty string, which matches no prefix below, so the link is just
        // dropped.
        if (data != null) {
            String path = data.getPath();
            if (path == null) {
                path = "";
            }
            // The last path segment carries the id, category or tab number, depending on the
            // branch.
            String param = data.getLastPathSegment();

            // Prefixes are tried in this order and only the first match runs. "/p/coupon" also
            // matches longer paths that start the same way.
            if (path.startsWith("/p/promo/")) {
                // matches() needs the whole segment to be digits. For example, "/p/promo/123"
                // opens item 123, while "12a" does nothing.
                Pattern pattern = Pattern.compile("[\\d]+", Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(param).matches()) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra(WebviewActivity.KEY_ITEM_ID, Integer.parseInt(param));
                    intent.putExtra(WebviewActivity.KEY_TOOLBAR_TITLE, "Promotion");
                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                    intent.putExtra(WebviewActivity.KEY_REF, "promotion");
                    intent.putExtra(WebviewActivity.KEY_IS_DEEPLINK, true);
                    // Started through the activity, so the result goes to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 26897);
                }
            } else if (path.startsWith("/p/coupon")) {
                Pattern pattern = Pattern.compile("[\\d]+", Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(param).matches()) {
                    // The coupon is fetched by id first, and a dialog is shown only for a
                    // successful reply with a body.
                    Call<Campaign> call = ApiClient.createDefault().getApiService().getPromotion("getCouponDetail", Integer.parseInt(param));
                    call.enqueue(new retrofit2.Callback<Campaign>() {
                        @Override
                        public void onResponse(Call<Campaign> call, Response<Campaign> response) {
                            if (response.isSuccessful()) {
                                Campaign c = response.body();
                                if (c != null)
                                    Utils.getInstance().showCouponDialog(getActivity(), c);
                            } else {
                                AppLog.error("CouponDetailByIdError", "" + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<Campaign> call, Throwable t) {
                            AppLog.error("CouponDetailByIdFailure", "" + t.getMessage());
                        }
                    });
                }
            } else if (path.startsWith("/g/guide")) {
                Pattern pattern = Pattern.compile("[\\d]+", Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(param).matches()) {
                    // Builds a guide detail page URL on the API server from the numeric id, asking
                    // for the app view.
                    String urlGuide = ApiClient.createDefault().getServerUrl() + "guide?cmd=detail&id=" + param + "&appview=true";
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), WebViewOther.class);
                        intent.putExtra("url", urlGuide);
                        intent.putExtra("isdeeplink", true);
                        startActivity(intent);
                    }

                }
            } else if (path.startsWith("/guide")) {
                String scheme = data.getScheme();
                AppLog.debug("scheme", "scheme:" + scheme);
                if (scheme.equals("dealsapp")) {
                    data = Uri.parse("https://" + data.getHost() + data.getPath());
                }
                AppLog.debug("DeeplinkGuide", data.toString());
                String serverHost = Uri.parse(ApiClient.createDefault().getServerUrl()).getHost();
                // Opens the link only when its host matches the API server's host, ignoring case.
                // Any other host is ignored.
                if (serverHost != null && serverHost.equalsIgnoreCase(data.getHost())) {
                    Intent intent = new Intent(getContext(), WebViewOther.class);
                    intent.putExtra("url", data.toString());
                    intent.putExtra("isdeeplink", true);
                    startActivity(intent);
                }
            } else if (path.startsWith("/reward")) {
                // Pushes the rewards screen over the home content with a back-stack entry, so back
                // or the home button returns to home. The container id is passed to it as an
                // argument.
                Bundle bundle = new Bundle();
                bundle.putInt("containerId", R.id.container_home);
                Fragment fragment = PointAndRewardFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.container_home, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (path.startsWith("/r/redirect")) {
                String scheme = data.getScheme();
                AppLog.debug("scheme", "scheme:" + scheme);
                if (scheme.equals("dealsapp")) {
                    data = Uri.parse("https://" + data.getHost() + data.getPath());
                }
                // The product id comes from the "id" query parameter, and nothing is requested
                // when it is missing or empty.
                String productId = data.getQueryParameter("id");
                if (!TextUtils.isEmpty(productId)) {
                    Call<ProductDao> call = ApiClient.createDefault().getApiService().getProduct(productId);
                    call.enqueue(new retrofit2.Callback<ProductDao>() {
                        @Override
                        public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                            if (response.isSuccessful()) {
                                ProductDao productDao = response.body();
                                // Checks getActivity because the reply can arrive after the
                                // fragment has been detached.
                                if (productDao != null && getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(productDao));
                                    intent.putExtra(WebviewActivity.KEY_REF, "notification");
                                    intent.putExtra(WebviewActivity.KEY_IS_DEEPLINK, true);
                                    getActivity().startActivityForResult(intent, 26897);
                                }
                            } else {
                                AppLog.error("LoadProductIdDeepLinkRedirecctError", "" + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductDao> call, Throwable t) {
                            AppLog.error("LoadProductIdDeepLinkRedirecctFailure", "" + t.getMessage());
                        }
                    });
                    AppLog.debug("DeeplinkGuide", data.toString());
                }
            } else if (path.startsWith("/promo_cate/")) {
                // Runs the commit above now, so a HomeMainFragment added in this same call can be
                // found in the container.
                getChildFragmentManager().executePendingTransactions();
                Fragment fr = getChildFragmentManager().findFragmentById(R.id.container_home);
                AppLog.debug("FragmentHomeSlidingBanner", "" + fr);
                if (fr != null && fr instanceof HomeMainFragment) {
                    final HomeMainFragment fragmentHome = (HomeMainFragment) fr;
                    promoHandler = new Handler();
                    // Polls until the promotion page is ready, then applies the category
                    promoRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // Takes pager item 1 as the promotion page. It polls every 5 ms until
                            // that page's adapter exists, then switches the pager to it and
                            // applies the category.
                            PromotionFragment promoFragment = (PromotionFragment) fragmentHome.getPagerAdapter().getItem(1);
                            if (promoFragment.getPromotionAdapter() != null) {
                                AppLog.debug("FragmentHomeSlidingBanner", "" + String.valueOf(fragmentHome));
                                if (fragmentHome.getViewPager() != null) {
                                    fragmentHome.getViewPager().setCurrentItem(1);
                                }
                                // The segment is not digit-checked in this branch, so a
                                // non-numeric value is skipped without a reload.
                                try {
                                    promoFragment.setCategoryId(Integer.parseInt(param));
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                promoFragment.reloadPromotions();
                                // Clears the category right after the reload is issued, so the
                                // filter applies only to this one reload.
                                promoFragment.setCategoryId(0);
                            } else {
                                AppLog.debug("PromotionInterval", "" + promoRetries);
                                // Once the limit is reached, polling stops and the link is dropped
                                // without any message.
                                if (promoRetries < maxPromoRetries) {
                                    promoHandler.postDelayed(promoRunnable,5L);
                                    promoRetries++;
                                }
                            }
                        }
                    };
                    promoHandler.postDelayed(promoRunnable,5L);
                }

            } else if (path.startsWith("/t/tab/")) {
                AppLog.debug("DeepLinkTab", "tabbb");
                // Same as the promo branch: pending commits are executed so the home child can be
                // found.
                getChildFragmentManager().executePendingTransactions();
                Fragment fr = getChildFragmentManager().findFragmentById(R.id.container_home);
                AppLog.debug("FragmentHomeSlidingBanner", "" + fr);
                if (fr != null && fr instanceof HomeMainFragment) {
                    final HomeMainFragment fragmentHome = (HomeMainFragment) fr;
                    tabHandler = new Handler();
                    tabRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Takes pager item 0 as the tab page and tries only once, one second
                            // later, with no retry.
                            Fragment frTab = fragmentHome.getPagerAdapter().getItem(0);
                            AppLog.debug("DeepLinkTab", "" + frTab);
                            if (frTab instanceof HomeTabFragment) {
                                // Any exception in the lookup, such as a non-numeric segment, is
                                // caught and ignored.
                                try {
                                    if (((HomeTabFragment) frTab).tabs != null) {
                                        // The segment is a tab id, not an index. For example, "7"
                                        // matching the tab at index 2 clicks, scrolls to and
                                        // highlights position 2.
                                        int pos = Integer.parseInt(param);
                                        for (int i = 0; i < ((HomeTabFragment) frTab).tabs.size(); i++) {
                                            if (((HomeTabFragment) frTab).tabs.get(i).getTabId() == pos) {
                                                ((HomeTabFragment) frTab).onItemClick2(((HomeTabFragment) frTab).menuRecyclerView, i);
                                                ((HomeTabFragment) frTab).menuRecyclerView.scrollToPosition(i);
                                                ((HomeTabFragment) frTab).menuAdapter.setSelectedPosition(i);
                                                ((HomeTabFragment) frTab).menuAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                AppLog.debug("DeepLinkTab", "click" + ((HomeTabFragment) frTab).menuRecyclerView);
                            }
                        }
                    };
                    tabHandler.postDelayed(tabRunnable, 1000L);
                }

            }
        }

        // Whenever the child back stack changes, for instance when a pushed screen is popped, a
        // NotificationFragment left on top reloads.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                AppLog.debug("FragmentHome", "BackStackChange");
                Fragment frNoti = getChildFragmentManager().findFragmentById(R.id.container_home);
                if (frNoti instanceof NotificationFragment) {
                    ((NotificationFragment) frNoti).reloadNotifications();
                }
            }
        });
    }

    /**
     * Gives the fragment an empty argument bundle.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void logRestoreState(Bundle savedInstanceState) {
        AppLog.debug("LifeCyFragmentHome", "OnRestoreInstanceState");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.debug("LifeCyFragmentHome", "OnActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("Checking", "HomeFragmentOnCreate");
        super.onCreate(savedInstanceState);
        initState(savedInstanceState);
        AppLog.debug("LifeCyFragmentHome", "OnCreate");
        if (savedInstanceState != null) {
            logRestoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setupViews(rootView, savedInstanceState);
        AppLog.debug("LifeCyFragmentHome", "OnCreateView");
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button is always consumed here, even when the child back stack is empty and
        // nothing is popped.
        if (itemId == android.R.id.home) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                AppLog.debug("HomeFragment", "backPopStack");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes notifications whenever this fragment resumes with a NotificationFragment on
        // top of its container.
        Fragment frNoti = getChildFragmentManager().findFragmentById(R.id.container_home);
        if (frNoti instanceof NotificationFragment) {
            ((NotificationFragment) frNoti).reloadNotifications();
        }
        AppLog.debug("LifeCyFragmentHome", "OnResume");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppLog.debug("HomeFragment", "onSaveInstanceState" + outState);
        // Logs each saved key and value, after super has written the fragment's state.
        if (outState.keySet() != null && outState.keySet().size() > 0) {
            for (String key : outState.keySet()) {
                AppLog.debug("HomeFragmentKey", key);
                AppLog.debug("HomeFragmentValue", "" + outState.get(key));
            }
        }

        AppLog.debug("LifeCyFragmentHome", "OnSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug("LifeCyFragmentHome", "OnStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("LifeCyFragmentHome", "OnStop");
    }
}
