/*
 * Collects app-wide helpers behind one lazily created singleton whose Context is taken from
 * AppBootstrap on first use. The helpers cover popup dialogs and the server-driven full-screen
 * popup flow, price-alert and save toggles, vote and report calls made through Retrofit, image URL
 * building, time and price formatting, and analytics events. They also keep recent searches and
 * recently viewed products in SharedPreferences and gather device and SIM details to send with the
 * FCM token. loadAndShowFullPopup fetches popups, sorts them and hands the first one that is due
 * to showPopup. showPopup builds a dialog with one of the create*Popup helpers, stores it in the
 * shared popupDialog field, and wires a click action that dismisses it and usually opens a
 * fragment or activity. Recent searches are stored as a set of lowercase keywords plus numbered
 * slot keys that getRecentSearches reads back, and recently viewed products are stored the same
 * way as JSON strings for getRecentlyViewedProducts.
 */
package com.torrivik.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.activity.WebViewOther;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.AppBootstrap;
import com.torrivik.manager.ObjectState;
import com.torrivik.brandreview.BrandReviewFragment;
import com.torrivik.brandreview.ReviewCampaignFragment;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.fragment2.PromotionFragment;
import com.torrivik.luckyreview.LuckyReviewFragment;
import com.torrivik.profile.OtherUserProfileFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.brand.FilterOption;
import com.torrivik.model2.Banner2;
import com.torrivik.model2.Category;
import com.torrivik.model2.DeviceInfo;
import com.torrivik.model2.MobilePopupList;
import com.torrivik.model2.Product;
import com.torrivik.model2.Promotion;
import com.torrivik.model2.StatusInfo;
import com.torrivik.model2.VoteResponse;
import com.torrivik.k.community.RatingSummary;
import com.torrivik.api.model.Campaign;
import com.torrivik.model.item.ProductDao;
import com.torrivik.product2.ProductCatalog;
import com.torrivik.product2.ProductDetail;
import com.torrivik.redeem.StringHolder;
import com.torrivik.view.CreateNewPasswordSuccessView;
import com.torrivik.view.CreditCardSurveyView;
import com.torrivik.view.FacebookPageView;
import com.torrivik.view.FullImagePopup;
import com.torrivik.view.HotDealPopupView;
import com.torrivik.view.LoginPopupView;
import com.torrivik.view.PointView;
import com.torrivik.view.ReadReviewPopupView;
import com.torrivik.view.ReviewSuccessPopupView;
import com.torrivik.view.ReviewYourPhoneView;
import com.torrivik.view.UpdateNewVersionView;
import com.torrivik.view.popup.LuckyReviewSuccessPopup;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reached only through getInstance, so every caller shares one instance and its popupDialog,
 * handler and hideRunnable fields; the dialog and vote helpers also call getInstance internally
 * rather than using this.
 */
public class Utils {

    /**
     * Captured once in the constructor and used by most methods for resources, SharedPreferences,
     * system services, toasts and broadcasts, so it outlives any Activity passed in per call.
     */
    private Context context;

    /**
     * Set to true only by logFirstEventOnce; until then logFirstLaunchEvent, logLoginEvent,
     * logSignupEvent and logPurchaseEvent send nothing.
     */
    public boolean analyticsReady = false;

    /**
     * Set when the app was opened from an app link (deep link), so that the launch follows it.
     */
    public boolean fromAppLink = false;

    /**
     * Returns the constant false on every call, so any caller that branches on it always takes the
     * disabled path.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Static, so the single instance lives for the whole process once getInstance has created it.
     */
    private static Utils instance;
    /**
     * Reset and rebuilt at the start of each sendFcmToken call, then read again inside that call's
     * Firebase callback, so the callback sends whatever value the field holds when it runs.
     */
    private String simOperatorNames = "";

    /**
     * The dialog most recently stored by showPopup; the click handlers read this field when
     * tapped, so they dismiss whichever popup showPopup stored last, and it holds null after
     * createReviewPopup is given a null activity.
     */
    private Dialog popupDialog;

    /**
     * handler and hideRunnable are used only by the "tab" popup action, which posts the tab
     * selection with a one-second delay.
     */
    private Handler handler;
    private Runnable hideRunnable;

    /**
     * Private so that getInstance is the only way in; AppBootstrap must already have a context
     * when getInstance is first called, because it is read only here.
     */
    private Utils() {
        this.context = AppBootstrap.getInstance().getContext();

    }

    /**
     * Shows a cancelable dialog whose whole content is a FullImagePopup loading the banner's image
     * URL; any tap on the image runs onClick, and the dialog is returned already showing.
     */
    private Dialog createBannerPopup(Banner2 banner2, View.OnClickListener onClick, Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopup");

        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);

        FullImagePopup fullImagePopup = new FullImagePopup(activity);
        dialog.setContentView(fullImagePopup);
        // Clears the default dialog frame so that only the loaded image is visible over the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        fullImagePopup.loadImage(banner2.getImgUrl(), activity);

        fullImagePopup.setOnClickListener(onClick);

        // show() comes before wrapContentAncestors so the popup view already sits inside the
        // dialog window's view tree when its ancestors are switched to WRAP_CONTENT width, letting
        // the dialog shrink to the image.
        dialog.show();
        wrapContentAncestors(fullImagePopup);

        return dialog;
    }

    /**
     * Like createBannerPopup but with a HotDealPopupView: only its check-it-out button receives
     * the listener, and the default window background is kept because no transparent drawable is
     * set.
     */
    private Dialog createHotDealPopup(
            Banner2 banner2,
            View.OnClickListener onClickBtnCheckItOut,
            Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopupHotDeal");

        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);

        HotDealPopupView hotDealPopupView = new HotDealPopupView(activity);
        dialog.setContentView(hotDealPopupView);

        hotDealPopupView.setBtnCheckItOutOnClickListener(onClickBtnCheckItOut);

        dialog.show();
        wrapContentAncestors(hotDealPopupView);

        return dialog;
    }

    /**
     * Uses a full-screen, title-less theme and hands the view the dialog, fragment manager and
     * container id; with a null activity nothing is shown and null is returned, which showPopup
     * then stores in popupDialog.
     */
    private Dialog createReviewPopup(
            Banner2 banner2,
            View.OnClickListener onClickBtn,
            FragmentManager fragmentManager,
            Activity activity,
            int containerId
    ) {
        Utils.getInstance().logStep("UtilsCreatePopupReviewYourPhone");
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(true);

            ReviewYourPhoneView reviewYourPhoneView = new ReviewYourPhoneView(activity, dialog, fragmentManager, containerId);

            dialog.setContentView(reviewYourPhoneView);

            reviewYourPhoneView.setOnClickListener(onClickBtn);

            dialog.show();
            return dialog;
        } else {
            return null;
        }

    }

    /**
     * Dispatches on banner2.getAction(): the first five actions are compared case-sensitively,
     * while from "QAInput" onward the action is lowercased first, so "QAINPUT" and "qainput" both
     * match. A null banner, a null action or an unknown action shows nothing and leaves
     * popupDialog unchanged.
     */
    private void showPopup(Banner2 banner2, FragmentManager fragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("UtilsShowPopup");
        if (banner2 != null) {
            AppLog.debug("PopupAction", banner2.getAction() + "");
            if (banner2.getAction() != null) {
                if (banner2.getAction().equals("hotdeal")) {
                    // The hot-deal button only closes the popup; no navigation is wired here.
                    popupDialog = createHotDealPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().equals("review")) {
                    // The listener set on the full-screen review view is empty, so any action in
                    // that popup comes from ReviewYourPhoneView itself.
                    popupDialog = createReviewPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }, fragmentManager, activity, containerId);

                } else if (banner2.getAction().equals("banner")) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().equals("brandcampaignreview")) {
                    // Opens BrandReviewFragment on top of containerId with the banner parameter,
                    // adding it to the back stack so Back returns to the screen underneath.
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            Fragment fragment = BrandReviewFragment.newInstance();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("containerId", containerId);
                            bundle.putString("parameter", banner2.getParameter());
                            fragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(containerId, fragment, "BrandReviewFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();


                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().equals("weburl")) {
                    // Closes the popup first, then opens WebViewOther with the banner parameter
                    // passed as the "url" extra.
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            popupDialog.dismiss();
                            Intent categoryIntent = new Intent(context, WebViewOther.class);
                            categoryIntent.putExtra("url", banner2.getParameter());
                            activity.startActivity(categoryIntent);

                        }
                    }, activity);
                } else if (banner2.getAction().equals("reward") || banner2.getAction().equals("rewards")) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLog.debug("Popp", "Click");

                            Fragment fragment = PointAndRewardFragment.newInstance();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("containerId", containerId);
                            fragment.setArguments(bundle);

                            // FragmentManager throws IllegalStateException when a transaction is
                            // committed after the state is saved; when the state is saved the
                            // fragment is skipped, but the popup is still dismissed below.
                            if (!fragmentManager.isStateSaved()) {
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(containerId, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                            }

                            popupDialog.dismiss();

                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("QAInput".toLowerCase())) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).performCommunityClick();
                            }

                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("promo_cate".toLowerCase())) {
                    // Switches MainActivity to its home tab, moves the home pager to page 1 and,
                    // when that page is a PromotionFragment, reloads it filtered by the banner's
                    // category id.
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((MainActivity) activity).transactFragment(((MainActivity) activity).getHomeFragment());
                            ((MainActivity) activity).setSelectedButton(((MainActivity) activity).getHomeButton());
                            ((MainActivity) activity).getSupportFragmentManager().executePendingTransactions();

                            Fragment fragment = ((MainActivity) activity).getHomeFragment().getChildFragmentManager().findFragmentById(R.id.container_home);


                            AppLog.debug("FragmentHomeSlidingBanner", fragment + "");
                            if (fragment != null && fragment instanceof HomeMainFragment) {
                                HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
                                // Page index 1 of the home pager is read back from the adapter;
                                // the instanceof check below skips the reload when that page is
                                // some other fragment.
                                homeMainFragment.getViewPager().setCurrentItem(1);
                                Fragment secondFragment = homeMainFragment.getPagerAdapter().getItem(1);
                                if (secondFragment instanceof PromotionFragment) {
                                    PromotionFragment promotionFragment = (PromotionFragment) secondFragment;
                                    // The parameter must be an integer string, or the popup just closes.
                                    // The category is set only for this one reload and is reset to
                                    // 0 right after, so later reloads are unfiltered.
                                    int categoryId;
                                    try {
                                        categoryId = Integer.parseInt(banner2.getParameter());
                                    } catch (NumberFormatException e) {
                                        popupDialog.dismiss();
                                        return;
                                    }
                                    promotionFragment.setCategoryId(categoryId);
                                    promotionFragment.reloadPromotions();
                                    promotionFragment.setCategoryId(0);
                                }
                            }

                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("search".toLowerCase())) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLog.debug("Search", "pa" + banner2.getParameter());
                            Bundle myBundle = new Bundle();
                            myBundle.putString("title", banner2.getParameter());
                            myBundle.putString("keyword", banner2.getParameter());
                            myBundle.putInt("itemtype", 3);
                            myBundle.putInt("containerId", containerId);
                            myBundle.putBoolean("isLogin", true);

                            Fragment searchResultFrag = SearchResultFragment.newInstance();
                            searchResultFrag.setArguments(myBundle);

                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.add(containerId, searchResultFrag, "SearchResult");
                            ft.addToBackStack(null);
                            ft.commit();

                            popupDialog.dismiss();
                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("subscribe".toLowerCase())) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            if (!TextUtils.isEmpty(banner2.getParameter())) {
                                AppLog.debug("fullPopupTopic", banner2.getParameter() + "");
                                FirebaseMessaging.getInstance().subscribeToTopic(banner2.getParameter());
                            }
                            Utils.getInstance().showFakeLoadingMessage(activity, activity.getString(R.string.subscribe_topic_success_message));
                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("tab".toLowerCase())) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();
                            if (!TextUtils.isEmpty(banner2.getParameter())) {
                                Fragment fragment = fragmentManager.findFragmentById(R.id.container_home);
                                AppLog.debug("FragmentHomeSlidingBanner", fragment + "");
                                if (fragment != null && fragment instanceof HomeMainFragment) {
                                    final HomeMainFragment homeMainFragment = (HomeMainFragment) fragment;
                                    // new Handler() binds to the Looper of the calling thread,
                                    // which is the main thread inside an onClick, so the delayed
                                    // runnable can touch the views.
                                    handler = new Handler();
                                    hideRunnable = new Runnable() {
                                        @Override
                                        public void run() {


                                            Fragment secondFragment = homeMainFragment.getPagerAdapter().getItem(0);
                                            AppLog.debug("DeepLinkTab", secondFragment + "");
                                            if (secondFragment instanceof HomeTabFragment) {
                                                // Any failure here, including a parameter that is
                                                // not an integer, is caught and ignored, and no tab
                                                // is selected.
                                                try {
                                                    if (((HomeTabFragment) secondFragment).tabs != null) {
                                                        int tabId = Integer.parseInt(banner2.getParameter());
                                                        // The loop does not stop at the first match: each
                                                        // tab whose id matches is clicked, scrolled to and
                                                        // marked selected, so with duplicate ids the last
                                                        // match ends up selected.
                                                        for (int i = 0; i < ((HomeTabFragment) secondFragment).tabs.size(); i++) {
                                                            if (((HomeTabFragment) secondFragment).tabs.get(i).getTabId() == tabId) {

                                                                ((HomeTabFragment) secondFragment).onItemClick2(((HomeTabFragment) secondFragment).menuRecyclerView, i);
                                                                ((HomeTabFragment) secondFragment).menuRecyclerView.scrollToPosition(i);

                                                                ((HomeTabFragment) secondFragment).menuAdapter.setSelectedPosition(i);
                                                                ((HomeTabFragment) secondFragment).menuAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                }
                                                AppLog.debug("DeepLinkTab", "click" + ((HomeTabFragment) secondFragment).menuRecyclerView);
                                            }
                                        }
                                    };
                                    handler.postDelayed(hideRunnable, 1000);
                                }

                            }
                        }
                    }, activity);
                } else if (banner2.getAction().toLowerCase().equals("luckycampaignreview")) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();

                            Fragment fragment = LuckyReviewFragment.newInstance();
                            final Bundle bundle = new Bundle();
                            bundle.putInt("containerId", R.id.container_home);
                            bundle.putString("parameter", banner2.getParameter());
                            fragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.container_home, fragment, "EventsLuckyReviewFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }, activity);

                } else if (banner2.getAction().toLowerCase().equals("review2campaign")) {
                    popupDialog = createBannerPopup(banner2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupDialog.dismiss();

                            Fragment fragment = ReviewCampaignFragment.newInstance();
                            Bundle bundle = new Bundle();
                            bundle.putInt(ReviewCampaignFragment.containerIdKey, R.id.container_home);
                            fragment.setArguments(bundle);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.container_home, fragment, "Review2CampaignMenuFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();


                        }
                    }, activity);
                }
            }
        }

    }

    /**
     * Writes the bitmap as JPEG at quality 85 into a Screenshots folder at the external storage
     * root, creating the folder when it is missing. The File is returned even when writing failed,
     * because the exception is only printed, so callers cannot tell success from failure by the
     * return value.
     */
    public static File saveScreenshot(Bitmap bitmap, String strFilePath) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String strFolderPath = path + "/Screenshots";
        File folder = new File(strFolderPath);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File fileCacheItem = new File(folder, strFilePath);
        try {
            FileOutputStream fos = new FileOutputStream(fileCacheItem);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileCacheItem;
    }

    /**
     * Creates the instance on the first call, which reads AppBootstrap's context; every later call
     * returns that same object.
     */
    public static Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;

    }

    /**
     * Looks the method up by name on the manager's runtime class: a slotID of -1 selects the
     * no-argument form, otherwise the single-int form is used. isReflect chooses
     * getDeclaredMethod, which finds methods declared on that class itself, or getMethod, which
     * finds public and inherited ones. Any reflection or invocation error yields null, as does a
     * null return value; otherwise the result's toString() is returned.
     */
    private String invokeTelephonyMethod(TelephonyManager telephonyManager, String predictedMethodName, int slotID, boolean isReflect) {
        String result = null;
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID;
            if (slotID != -1) {
                if (isReflect) {
                    getSimID = telephonyClass.getDeclaredMethod(predictedMethodName, parameter);
                } else {
                    getSimID = telephonyClass.getMethod(predictedMethodName, parameter);
                }
            } else {
                if (isReflect) {
                    getSimID = telephonyClass.getDeclaredMethod(predictedMethodName);
                } else {
                    getSimID = telephonyClass.getMethod(predictedMethodName);
                }
            }
            // The argument array is always built but is passed only in the single-int branch
            // below.
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            if (getSimID != null) {
                Object ob_phone;
                if (slotID != -1) {
                    ob_phone = getSimID.invoke(telephonyManager, obParameter);

                } else {
                    ob_phone = getSimID.invoke(telephonyManager);

                }

                if (ob_phone != null) {
                    result = ob_phone.toString();

                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Copies the drawing cache into a new Bitmap before the cache is disabled, because disabling
     * it can release the cached bitmap. The view must already be laid out with a non-zero size,
     * since getDrawingCache can return null otherwise.
     */
    public static Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Creates an empty, uniquely named .jpg in DCIM/Camera, creating that folder if needed;
     * createTempFile adds random digits after the prefix JPEG_<date>_<time>_ so that repeated
     * calls within the same second do not collide, and it throws IOException when the file cannot
     * be created.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";


        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        AppLog.debug("dispatchTakePictureIntent", storageDir + "");
        if (!storageDir.exists())
            storageDir.mkdirs();

        AppLog.debug("dispatchTakePictureIntent", "before" + "-" + imageFileName);
        File imageFileNew = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        AppLog.debug("dispatchTakePictureIntent", "after");
        return imageFileNew;
    }

    /**
     * Adds a Crashlytics log line made of "Steps" followed by the tag, so "UtilsShowPopup" is
     * logged as "StepsUtilsShowPopup"; these lines appear in the next crash report as a trail of
     * recent calls.
     */
    public void logStep(String tag) {
        FirebaseCrashlytics.getInstance().log("Steps" + tag);


    }

    /**
     * A StateListDrawable uses the first state set that matches, and the empty set matches every
     * state, so the normal drawable must be added last; pressed and selected both show the same
     * drawable.
     */
    public StateListDrawable createStateDrawable(Drawable pressedDrawable, Drawable normalState) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, normalState);
        return stateListDrawable;
    }

    /**
     * Neither Back nor a touch outside closes this dialog, so the caller's listener is the only
     * way out shown here; it must dismiss the returned dialog itself.
     */
    public Dialog createPasswordSuccessPopup(Activity activity, View.OnClickListener onClickListener) {

        Utils.getInstance().logStep("UtilscreatePopupCreateNewPasswordSuccess");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);

        CreateNewPasswordSuccessView createNewPasswordSuccessView = new CreateNewPasswordSuccessView(activity);
        createNewPasswordSuccessView.setOnClick(onClickListener);

        dialog.setContentView(createNewPasswordSuccessView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        return dialog;
    }

    /**
     * Uses the same first-match order as createStateDrawable: pressed and selected share the
     * highlight colour, and the empty default set comes last. Color.parseColor accepts forms such
     * as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on anything it cannot parse.
     */
    public ColorStateList createColorStateList(String hightlightHexColorStr, String normalHexColorStr) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}  // default
        };
        int[] colors = new int[]{
                Color.parseColor(hightlightHexColorStr),
                Color.parseColor(hightlightHexColorStr),
                Color.parseColor(normalHexColorStr)
        };
        return new ColorStateList(states, colors);
    }

    /**
     * The see-review button only closes the dialog; the dialog is cancelable and is shrunk to its
     * content with wrapContentAncestors after it is shown.
     */
    public Dialog createEventReviewSuccessPopup(Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopupEventReviewSuccess");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        ReviewSuccessPopupView reviewSuccessPopupView = new ReviewSuccessPopupView(activity);

        reviewSuccessPopupView.setBtnSeeReviewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(reviewSuccessPopupView);

        dialog.show();

        wrapContentAncestors(reviewSuccessPopupView);

        return dialog;
    }

    /**
     * Decides from promotion.getVote(): when hasVoteDown is 0 it posts a down-vote for the deal,
     * otherwise it removes the existing vote by the vote's id. Buttons and the model change only
     * in the success callbacks; failures are only logged and leave the UI as it was.
     */
    public void voteDown(final ImageButton btnVoteDown, final ImageButton btnVoteUp, final Promotion promotion) {
        Utils.getInstance().logStep("UtilsProductHomeVoteDown");
        if (promotion.getVote().getHasVoteDown() == 0) {
            ApiClient.createDefault().getApiService().postDynamicDeal("saveVoteDeal", "voteDown", 0, promotion.getVote().getDealId()).enqueue(new Callback<VoteResponse>() {
                @Override
                public void onResponse(Call<VoteResponse> call, Response<VoteResponse> response) {
                    if (response.isSuccessful()) {
                        VoteResponse voteResponse = response.body();

                        if (voteResponse != null) {
                            if (voteResponse.getUserNotificationDao() != null) {
                                // Tells in-app receivers listening for "action_update_point" that
                                // the user's points changed, passing the server's notification
                                // object along.
                                Intent broadcastIntent = new Intent("action_update_point");
                                broadcastIntent.putExtra("UserNotificationDao", voteResponse.getUserNotificationDao());
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                            }
                            if (voteResponse.getVoteResultDao() != null) {
                                // Replaces the local vote record with the server's result so the
                                // next call reads up-to-date hasVoteUp and hasVoteDown flags.
                                promotion.setVote(voteResponse.getVoteResultDao());
                            }
                        }
                        // The buttons are set on any successful HTTP response, including one whose
                        // body is null.
                        btnVoteDown.setSelected(true);
                        btnVoteUp.setSelected(false);
                        AppLog.debug("VoteHotDealSuccesss", response.message() + "VoteUp");

                    } else {
                        AppLog.error("VoteHotDealError", response.message() + "");
                    }
                }

                @Override
                public void onFailure(Call<VoteResponse> call, Throwable t) {
                    AppLog.error("VoteHotDealFailure", t.getMessage() + "");
                }
            });
        } else {
            ApiClient.createDefault().getApiService().voteDynamicDeal(promotion.getVote().getId()).enqueue(new Callback<StatusInfo>() {
                @Override
                public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                    if (response.isSuccessful()) {
                        StatusInfo statusInfo = response.body();
                        // Removing a vote clears both flags locally and deselects only the down
                        // button; the up button's state is not touched here.
                        btnVoteDown.setSelected(false);
                        promotion.getVote().setHasVoteDown(0);
                        promotion.getVote().setHasVoteUp(0);

                        AppLog.debug("UnVoteHotDealSuccess", response.code() + "");
                    } else {
                        AppLog.error("UnVoteHotDealError", response.message() + "");

                    }
                }

                @Override
                public void onFailure(Call<StatusInfo> call, Throwable t) {
                    AppLog.error("UnVoteHotDealFailure", t.getMessage() + "");
                }
            });
        }
    }

    /**
     * Mirror of voteDown: a hasVoteUp of 0 posts an up-vote, otherwise the existing vote is
     * removed by id, and the UI changes only when the server answers successfully.
     */
    public void voteUp(final ImageButton btnVoteUp, final ImageButton btnVoteDown, final Promotion promotion) {
        Utils.getInstance().logStep("UtilsProductHomeVoteUp");
        if (promotion.getVote().getHasVoteUp() == 0) {
            ApiClient.createDefault().getApiService().postDynamicDeal("saveVoteDeal", "voteUp", 0, promotion.getVote().getDealId()).enqueue(new Callback<VoteResponse>() {
                @Override
                public void onResponse(Call<VoteResponse> call, Response<VoteResponse> response) {
                    if (response.isSuccessful()) {
                        VoteResponse voteResponse = response.body();
                        if (voteResponse != null) {
                            if (voteResponse.getUserNotificationDao() != null) {
                                Intent broadcastIntent = new Intent("action_update_point");
                                broadcastIntent.putExtra("UserNotificationDao", voteResponse.getUserNotificationDao());
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                            }
                            if (voteResponse.getVoteResultDao() != null) {
                                promotion.setVote(voteResponse.getVoteResultDao());
                            }
                        }

                        btnVoteUp.setSelected(true);
                        btnVoteDown.setSelected(false);
                        AppLog.debug("VoteHotDealSuccesss", response.message() + "VoteUp");

                    } else {
                        AppLog.error("VoteHotDealError", response.message() + "");
                    }
                }

                @Override
                public void onFailure(Call<VoteResponse> call, Throwable t) {
                    AppLog.error("VoteHotDealFailure", t.getMessage() + "");
                }
            });
        } else {
            ApiClient.createDefault().getApiService().voteDynamicDeal(promotion.getVote().getId()).enqueue(new Callback<StatusInfo>() {
                @Override
                public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                    if (response.isSuccessful()) {
                        StatusInfo statusInfo = response.body();
                        // Clears both local flags and deselects only the up button; the status
                        // body is logged only when present.
                        btnVoteUp.setSelected(false);
                        promotion.getVote().setHasVoteDown(0);
                        promotion.getVote().setHasVoteUp(0);
                        if (statusInfo != null) {
                            AppLog.debug("UnVoteHotDealSuccess", statusInfo.getStatus() + "");
                        }
                    } else {
                        AppLog.error("UnVoteHotDealError", response.message() + "");
                    }
                }

                @Override
                public void onFailure(Call<StatusInfo> call, Throwable t) {
                    AppLog.error("UnVoteHotDealFailure", t.getMessage() + "");
                }
            });
        }
    }

    /**
     * Both Back and a touch outside close the dialog; no listeners are attached here, so any
     * button behaviour comes from FacebookPageView.
     */
    public Dialog createLikeFacebookPopup(Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopupLikeFaceBookPage");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        FacebookPageView facebookPageView = new FacebookPageView(activity);

        dialog.setContentView(facebookPageView);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        return dialog;
    }


    /**
     * Flips hasAlert on the ProductDao: when it is on, the alert is removed and the button
     * deselected; when it is off, a toast is shown, the alert added and the button selected. The
     * button and model change right after the ServiceStarter call, without waiting for any result
     * from it.
     */
    public void toggleProductPriceAlert(Button btnPriceAlert, ProductDao productDao) {
        Utils.getInstance().logStep("UtilsProductPriceAlert");
        if (productDao.getHasAlert()) {
            ServiceStarter.getInstance().removePriceAlert(productDao.getProductId());
            btnPriceAlert.setSelected(false);
            productDao.setHasAlert(false);
        } else {
            Toast.makeText(context, context.getString(R.string.price_alert), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addPriceAlert(productDao.getProductId());
            btnPriceAlert.setSelected(true);
            productDao.setHasAlert(true);
        }
    }

    /**
     * Cannot be closed by Back or an outside touch; the view receives the dialog, so closing it is
     * left to LoginPopupView.
     */
    public Dialog createLoginPopup(Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopupLogin");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LoginPopupView loginPopupView = new LoginPopupView(activity.getBaseContext(), activity, dialog);
        dialog.setContentView(loginPopupView);

        dialog.show();
        return dialog;
    }

    /**
     * Same toggle as toggleProductPriceAlert, but for the Product model, whose id comes from getId
     * and whose flag from isHasAlert, with an ImageButton instead of a Button.
     */
    public void toggleItemPriceAlert(ImageButton btnPriceAlert, Product productDao) {
        Utils.getInstance().logStep("UtilsProductPriceAlert");
        if (productDao.isHasAlert()) {
            ServiceStarter.getInstance().removePriceAlert(productDao.getId());
            btnPriceAlert.setSelected(false);
            productDao.setHasAlert(false);
        } else {
            Toast.makeText(context, context.getString(R.string.price_alert), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addPriceAlert(productDao.getId());
            btnPriceAlert.setSelected(true);
            productDao.setHasAlert(true);
        }
    }

    /**
     * Not cancelable, so its back-to-home button is the way out shown here: it dismisses the
     * dialog and then presses Back twice on the activity.
     */
    public Dialog createLuckyReviewSuccessPopup(Activity activity, FragmentManager fragmentManager) {
        Utils.getInstance().logStep("UtilCreatePopupLuckyEventReviewSuccess");

        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);

        LuckyReviewSuccessPopup luckyReviewSuccessPopup = new LuckyReviewSuccessPopup(activity);

        luckyReviewSuccessPopup.setBtnBackToHomeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Two Back presses in a row, so two levels of back stack or screens are left
                // behind the dialog.
                activity.onBackPressed();
                activity.onBackPressed();
            }
        });

        dialog.setContentView(luckyReviewSuccessPopup);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        return dialog;
    }

    /**
     * Identical toggle to toggleProductPriceAlert, taking an ImageButton instead of a Button.
     */
    public void toggleProductPriceAlertButton(ImageButton btnPriceAlert, ProductDao productDao) {
        Utils.getInstance().logStep("UtilsProductPriceAlert");

        if (productDao.getHasAlert()) {
            ServiceStarter.getInstance().removePriceAlert(productDao.getProductId());
            btnPriceAlert.setSelected(false);
            productDao.setHasAlert(false);
        } else {
            Toast.makeText(context, context.getString(R.string.price_alert), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addPriceAlert(productDao.getProductId());
            btnPriceAlert.setSelected(true);
            productDao.setHasAlert(true);
        }
    }

    /**
     * The caller's listener drives the read-review button and is not wrapped with a dismiss, while
     * the "later" text only closes the dialog; Back and outside touches also close it.
     */
    public Dialog createReadReviewPopup(Activity activity, View.OnClickListener onClickBtnDoMeTooListener) {
        Utils.getInstance().logStep("UtilsCreatePopupLikeFaceBookPage");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        ReadReviewPopupView readReviewPopupView = new ReadReviewPopupView(activity);

        readReviewPopupView.setBtnReadReviewOnClickListener(onClickBtnDoMeTooListener);
        readReviewPopupView.setTvLaterOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(readReviewPopupView);
        dialog.setCanceledOnTouchOutside(true);


        dialog.show();
        return dialog;
    }

    /**
     * Toggles the "want" flag the same way the price-alert toggles work: the button and model
     * update right after the ServiceStarter call, and a toast is shown only when saving.
     */
    public void toggleProductSave(Button btnSave, ProductDao productDao) {
        Utils.getInstance().logStep("UtilsProductSave");

        if (productDao.getHasWant()) {
            ServiceStarter.getInstance().removeSavedProduct(productDao.getProductId());
            btnSave.setSelected(false);
            productDao.setHasWant(false);
        } else {
            Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addSavedProduct(productDao.getProductId());
            btnSave.setSelected(true);
            productDao.setHasWant(true);
        }
    }

    /**
     * Product-model version of toggleProductSave, using getId and isHasWant with an ImageButton.
     */
    public void toggleItemSave(ImageButton btnSave, Product productDao) {
        Utils.getInstance().logStep("UtilsProductSave");

        if (productDao.isHasWant()) {
            ServiceStarter.getInstance().removeSavedProduct(productDao.getId());
            btnSave.setSelected(false);
            productDao.setHasWant(false);
        } else {
            Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addSavedProduct(productDao.getId());
            btnSave.setSelected(true);
            productDao.setHasWant(true);
        }
    }

    /**
     * Both buttons run the caller's listeners unchanged; nothing here dismisses the dialog, so
     * callers close the returned dialog when a choice is made.
     */
    public Dialog createCreditCardSurveyPopup(Activity activity, View.OnClickListener onClickBtnSelectCreditCardListener, View.OnClickListener onClickBtnNonCreditCardListener) {
        Utils.getInstance().logStep("UtilsCreatePopupSurveyCreditCard");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);

        CreditCardSurveyView creditCardSurveyView = new CreditCardSurveyView(activity);

        creditCardSurveyView.setBtnSelectCreditCardOnClickListener(onClickBtnSelectCreditCardListener);
        creditCardSurveyView.setBtnNonCreditCardOnClickListener(onClickBtnNonCreditCardListener);

        dialog.setContentView(creditCardSurveyView);
        dialog.show();

        wrapContentAncestors(creditCardSurveyView);
        return dialog;
    }

    /**
     * Same save toggle as toggleProductSave, taking an ImageButton instead of a Button.
     */
    public void toggleProductSaveButton(ImageButton btnSave, ProductDao productDao) {
        Utils.getInstance().logStep("UtilsProductSave");

        if (productDao.getHasWant()) {
            ServiceStarter.getInstance().removeSavedProduct(productDao.getProductId());
            btnSave.setSelected(false);
            productDao.setHasWant(false);
        } else {
            Toast.makeText(context, context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
            ServiceStarter.getInstance().addSavedProduct(productDao.getProductId());
            btnSave.setSelected(true);
            productDao.setHasWant(true);
        }
    }

    /**
     * Returns null without showing anything when activity is null; both listeners come from the
     * caller, so they decide whether the dialog closes.
     */
    public Dialog createUpdatePopup(View.OnClickListener onClickListener1, View.OnClickListener onClickListener2, Activity activity) {
        Utils.getInstance().logStep("UtilsCreatePopupUpdate");
        if (activity != null) {
            final Dialog dialog = new Dialog(activity);
            dialog.setCancelable(true);
            UpdateNewVersionView updateNewVersionView = new UpdateNewVersionView(activity);

            dialog.setContentView(updateNewVersionView);

            updateNewVersionView.setBtnUpdateNowOnClickListener(onClickListener1);
            updateNewVersionView.setTvLaterOnClickListener(onClickListener2);

            dialog.show();

            wrapContentAncestors(updateNewVersionView);
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Stores recent searches in the prefs file named by R.string.recent_search as a set of
     * lowercase keywords plus numbered slots 0..n-1, where n is the set size. Each slot holds the
     * keyword as typed, a merchant id and a type under the three key prefixes with the slot number
     * appended. A new keyword goes into slot n, so slot order is insertion order, and an empty
     * keyword is ignored.
     */
    public void saveRecentSearch(String keyword, int merchantId, int types, Activity activity) {
        Utils.getInstance().logStep("UtilsSaveRecentSearch");
        AppLog.debug("RecentString", keyword);
        Set<String> strings;
        SharedPreferences reminderPref = activity.getBaseContext().getSharedPreferences(activity.getBaseContext().getString(R.string.recent_search), Context.MODE_PRIVATE);
        strings = reminderPref.getStringSet(activity.getBaseContext().getString(R.string.recent_search_key), null);
        if (strings != null) {
            Set<String> strings11 = new HashSet<>(strings);
            AppLog.debug("RecentAfterFirstTime", "yeah");
            if (!keyword.equals("")) {
                // Membership is tested on the lowercase form, so "Phone" and "phone" count as the
                // same search.
                if (!strings11.contains(keyword.toLowerCase())) {

                    AppLog.debug("RecentString", keyword);


                    // The slot number is the set size before adding: with three keywords stored,
                    // the new entry is written with suffix 3 and the set then grows to four.
                    reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recent_search_key_num) + strings11.size(), keyword).apply();
                    reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + strings11.size(), merchantId).apply();
                    reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_type) + strings11.size(), types).apply();

                    strings11.add(keyword.toLowerCase());

                    AppLog.debug("RecentSetSize", strings11.size() + "");
                    // The set is copied into a new HashSet before being modified, because the Set
                    // returned by getStringSet must not be modified in place.
                    reminderPref.edit().putStringSet(activity.getBaseContext().getString(R.string.recent_search_key), strings11).apply();
                } else {
                    // A repeated keyword is moved to the newest position by swapping its slot with
                    // the last slot n-1. For slots ["tv", "phone", "bag"] and the search "Phone",
                    // slot 1 matches: slot 2 gets "Phone" and slot 1 gets "bag", giving ["tv",
                    // "bag", "Phone"].
                    ArrayList<FilterOption> recentSearches11 = Utils.getInstance().getRecentSearches(activity);
                    AppLog.debug("RecentElse", recentSearches11.size() + "");
                    for (int i = 0; i < recentSearches11.size(); i++) {
                        AppLog.debug("RecentElse" + i, ":" + recentSearches11.get(i).getLabel().toLowerCase());
                        if (recentSearches11.get(i).getLabel().toLowerCase().equals(keyword.toLowerCase())) {
                            AppLog.debug("RecentStringDupli", recentSearches11.get(i).getLabel().toLowerCase());

                            // The last slot's values are read before it is overwritten so they can
                            // be moved into the matched slot below.
                            String RecentLast = reminderPref.getString(activity.getBaseContext().getString(R.string.recent_search_key_num) + (recentSearches11.size() - 1), "");
                            int merchantIdLast = reminderPref.getInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + (recentSearches11.size() - 1), 0);
                            int typesLast = reminderPref.getInt(activity.getBaseContext().getString(R.string.recent_search_type) + (recentSearches11.size() - 1), 0);

                            AppLog.debug("RecentElse", "RecentLast:" + RecentLast);
                            AppLog.debug("RecentElse", "merchantIdLast:" + merchantIdLast);
                            AppLog.debug("RecentElse", "types:" + typesLast);

                            reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recent_search_key_num) + (recentSearches11.size() - 1), keyword).apply();
                            // The merchant and type written to the last slot come from the matched
                            // entry's getCount and getId, not from this call's merchantId and
                            // types arguments.
                            reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + (recentSearches11.size() - 1), recentSearches11.get(i).getCount()).apply();
                            reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_type) + (recentSearches11.size() - 1), recentSearches11.get(i).getId()).apply();

                            // When the match is already the last slot, these writes put back the
                            // values read above, so that slot ends up unchanged.
                            reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recent_search_key_num) + i, RecentLast).apply();
                            reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + i, merchantIdLast).apply();
                            reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_type) + i, typesLast).apply();
                        }
                    }
                }
            }
        } else {
            // No keyword set exists yet, so the first keyword takes slot 0, because the new empty
            // set has size 0.
            AppLog.debug("RecentFirstTime", "yeah");
            if (!keyword.equals("")) {
                Set<String> strings1 = new HashSet<>();

                AppLog.debug("RecentString", keyword);


                reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recent_search_key_num) + strings1.size(), keyword).apply();
                reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + strings1.size(), merchantId).apply();
                reminderPref.edit().putInt(activity.getBaseContext().getString(R.string.recent_search_type) + strings1.size(), types).apply();

                strings1.add(keyword.toLowerCase());

                AppLog.debug("RecentSetSize", strings1.size() + "");
                reminderPref.edit().putStringSet(activity.getBaseContext().getString(R.string.recent_search_key), strings1).apply();
            }
        }
    }

    /**
     * Converts the radius with dpToPx, so 8 dp becomes 16 px at 320 dpi, and parses the colour
     * with Color.parseColor, which throws on an invalid hex string.
     */
    public GradientDrawable createRoundedDrawable(int radiusDp, String hexColor) {
        int radiusInPx = getInstance().dpToPx(radiusDp);
        int colorInt = Color.parseColor(hexColor);


        GradientDrawable shape = new GradientDrawable();
        shape.setColor(colorInt);
        shape.setCornerRadius(radiusInPx);
        return shape;
    }

    /**
     * Ignores a null product or one whose status is 1. The product's Gson JSON is both the set
     * member used to find duplicates and the value stored in the next numbered slot, so repeats
     * are detected only by identical JSON: if any field differs, such as a changed price, the same
     * product is added again.
     */
    public void saveRecentlyViewedProduct(ProductDao productDao, Activity activity) {
        Utils.getInstance().logStep("UtilsSaveRecentlyViewProduct");
        if (productDao != null && productDao.getStatus() != 1) {
            Set<String> strings;
            SharedPreferences reminderPref = activity.getBaseContext().getSharedPreferences(activity.getBaseContext().getString(R.string.recently_view), Context.MODE_MULTI_PROCESS);
            strings = reminderPref.getStringSet(activity.getBaseContext().getString(R.string.recently_view_set), null);


            // The Gson instance from ApiClient is also used by getRecentlyViewedProducts to read
            // these strings back, so the serialised field names match on both sides.
            String productDaoJson = ApiClient.createDefault().getGson().toJson(productDao);
            AppLog.debug("RecentlyViewProductJson", productDaoJson + "");

            if (strings != null) {
                Set<String> strings11 = new HashSet<>(strings);
                AppLog.debug("RecentlyViewAfterFirstTime", "yeah");
                if (!productDaoJson.equals("")) {
                    if (!strings11.contains(productDaoJson)) {

                        AppLog.debug("RecentlyViewString", productDaoJson);


                        // The new JSON goes into slot n, where n is the set size before adding,
                        // just as in saveRecentSearch; there is no limit on how many products are
                        // kept.
                        reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recently_view_key_num) + strings11.size(), productDaoJson).apply();

                        strings11.add(productDaoJson);

                        AppLog.debug("RecentlyViewSetSize", strings11.size() + "");
                        reminderPref.edit().putStringSet(activity.getBaseContext().getString(R.string.recently_view_set), strings11).apply();
                    }
                }
            } else {
                AppLog.debug("RecentlyViewFirstTime", "yeah");
                if (!productDaoJson.equals("")) {
                    Set<String> strings1 = new HashSet<>();

                    AppLog.debug("RecentlyViewString", productDaoJson);


                    reminderPref.edit().putString(activity.getBaseContext().getString(R.string.recently_view_key_num) + strings1.size(), productDaoJson).apply();


                    strings1.add(productDaoJson);

                    AppLog.debug("RecentlyViewSetSize", strings1.size() + "");
                    reminderPref.edit().putStringSet(activity.getBaseContext().getString(R.string.recently_view_set), strings1).apply();
                }
            }
        }
    }

    public String getBrandImageUrl(String brandImage) {
        if (brandImage != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(brandImage);
            if (m.find()) {
                return brandImage;
            }
            brandImage = ApiClient.createDefault().getStaticUrl() + "img/brand/" + brandImage;

        }
        return brandImage;
    }

    /**
     * Wraps one Product in a ProductCatalog holding a single ProductDetail; the constructor
     * arguments are positional, so their order must stay in step with the ProductDetail
     * constructor.
     */
    public ProductCatalog toProductResult(Product product) {

        ProductDetail productResult = new ProductDetail(product.getId(),
                product.getName(),
                product.getDescription(),
                product.getImage(),
                product.getPrice(),
                product.getStatus(),
                product.getStore(),
                product.getLogo(),
                product.getMerchantId(),
                product.getEnableToApp(),
                product.getSchemeAndroid(),
                product.getCategory(),
                product.getSubcategory(),
                product.getPreviousPrice(),
                product.isHasWant()
        );

        ArrayList<ProductDetail> productResultArrayList = new ArrayList<>();
        productResultArrayList.add(productResult);

        ProductCatalog productCatalog = new ProductCatalog();
        productCatalog.setProducts(productResultArrayList);
        return productCatalog;
    }

    /**
     * Uses the same absolute-URL test as getBrandImageUrl, and a bare name also gets ".png": "q1"
     * becomes staticUrl + "img/appupload/survey/q1.png".
     */
    public String getSurveyImageUrl(String image) {
        if (image != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(image);
            if (m.find()) {
                return image;
            }
            image = ApiClient.createDefault().getStaticUrl() + "img/appupload/survey/" + image + ".png";
        }
        return image;
    }

    /**
     * ProductDao version of toProductResult, taking the image and logo from getImageUrl and
     * getLogoUrl; LinkSpan uses it to build the catalog extra for WebviewActivity.
     */
    public ProductCatalog toProductResultFromProduct(ProductDao productDao) {


        ProductDetail productResult = new ProductDetail(productDao.getProductId(),
                productDao.getName(),
                productDao.getDescription(),
                productDao.getImageUrl(),
                productDao.getPrice(),
                productDao.getStatus(),
                productDao.getStore(),
                productDao.getLogoUrl(),
                productDao.getMerchantId(),
                productDao.getEnableToApp(),
                productDao.getSchemeAndroid(),
                productDao.getCategory(),
                productDao.getSubcategory(),
                productDao.getPreviousPrice(),
                productDao.getHasWant()
        );

        ArrayList<ProductDetail> productResultArrayList = new ArrayList<>();
        productResultArrayList.add(productResult);

        ProductCatalog productCatalog = new ProductCatalog();
        productCatalog.setProducts(productResultArrayList);
        return productCatalog;
    }


    public ProductCatalog toProductResultWithPrice(ProductDao productDao, Promotion promotion) {

        // A promotion price of 0 means the product's own price is used: a promotion price of 0
        // with a product price of 499 gives 499, while 399 gives 399. The base price falls back to
        // previousPrice the same way.
        double finalPrice = promotion.getPrice() != 0 ? promotion.getPrice() : productDao.getPrice();
        double finalBasePrice = promotion.getBasePrice() != 0 ? promotion.getBasePrice() : productDao.getPreviousPrice();
        // Uses the longer ProductDetail constructor, which also carries the promotion's points and
        // reward id between the subcategory and the base price.
        ProductDetail productResult = new ProductDetail(productDao.getProductId(),
                productDao.getName(),
                productDao.getDescription(),
                productDao.getImageUrl(),
                finalPrice,
                productDao.getStatus(),
                productDao.getStore(),
                productDao.getLogoUrl(),
                productDao.getMerchantId(),
                productDao.getEnableToApp(),
                productDao.getSchemeAndroid(),
                promotion.getPoint(),
                promotion.getRewardId(),
                productDao.getCategory(),
                productDao.getSubcategory(),
                finalBasePrice,
                productDao.getHasWant()
        );


        ArrayList<ProductDetail> productResultArrayList = new ArrayList<>();
        productResultArrayList.add(productResult);

        ProductCatalog productCatalog = new ProductCatalog();
        productCatalog.setProducts(productResultArrayList);
        return productCatalog;
    }

    /**
     * Absolute URLs are returned unchanged. "../productgroup/..." paths get staticUrl +
     * "img/product/" in front, keeping the "../" text, and any other path containing a slash gets
     * getImageUrl() in front. A bare file name is placed in a folder named after its part before
     * the first "-", so "123-front.jpg" becomes imageUrl + "img/product/123/123-front.jpg". A name
     * without "-" gets an empty folder, as in "img/product//x.jpg".
     */
    public String getProductImageUrl(String productImage) {
        if (productImage != null) {
            String URL_REGEX = "(?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(productImage);
            if (m.find()) {
                AppLog.debug("match", "image" + productImage);
                return productImage;
            } else {
                AppLog.debug("UnMatch", "image" + productImage);
            }
            if (productImage.startsWith("../productgroup/")) {
                productImage = ApiClient.createDefault().getStaticUrl() + "img/product/" + productImage;
            } else {
                // split drops trailing empty parts, so "a/b.jpg" gives two parts and takes the
                // branch below, while "abc/" gives only one part.
                String splitUrl[] = productImage.split("/");
                if (splitUrl.length > 1) {
                    return ApiClient.createDefault().getImageUrl() + productImage;
                } else {
                    String idImage = "";
                    if (productImage.contains("-")) {
                        idImage = productImage.split("-")[0];
                        AppLog.debug("ImageID", idImage + "");
                        AppLog.debug("ImageIDImage", productImage);
                    }

                    productImage = ApiClient.createDefault().getImageUrl() + "img/product/" + idImage + "/" + productImage;
                }

            }
        }
        return productImage;
    }

    /**
     * Same absolute-URL test as getBrandImageUrl, with the prefix "img/upload/"; parseImagePair
     * builds both of its URLs through this method.
     */
    public String getUploadImageUrl(String image) {
        if (image != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(image);
            if (m.find()) {
                AppLog.debug("MatchUpload", m.find() + "");
                return image;
            }
            image = ApiClient.createDefault().getStaticUrl() + "img/upload/" + image;
        }
        return image;
    }

    /**
     * Builds the SIM operator list and a device display name, then calls
     * ServiceStarter.sendTokenToFirebase exactly once, either directly or from a Firebase
     * callback. The device name comes from a DeviceInfo JSON cached in prefs; on the first run it
     * is looked up in the Realtime Database under "AndroidDevices" by Build.MODEL and then cached.
     */
    public void sendFcmToken(long userId) {
        Utils.getInstance().logStep("UtilsSendFcmToken");
        simOperatorNames = "";
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        AppLog.error("CarrierName", mTelephonyMgr.getSimOperatorName() + "");
        AppLog.error("CarrierSim1", ":" + getSimInfo(context, "getSimOperatorName", 0));
        AppLog.error("CarrierSim2", ":" + getSimInfo(context, "getSimOperatorName", 1));
        AppLog.error("CarrierCountrySim", ":" + getSimInfo(context, "getSimCountryIso", 0));
        AppLog.error("CarrierCountrySim2", ":" + getSimInfo(context, "getSimCountryIso", 1));
        String sim1 = getInstance().getSimInfo(context, "getSimOperatorName", 0);
        String sim2 = getInstance().getSimInfo(context, "getSimOperatorName", 1);

        // The default operator name is used only when both slots are null or both are empty; when
        // just one of them is null, no fallback is made.
        if (sim1 == null && sim2 == null) {
            sim1 = mTelephonyMgr.getSimOperatorName();
        } else if (sim1 != null && sim2 != null) {
            if (sim1.equals("") && sim2.equals("")) {
                sim1 = mTelephonyMgr.getSimOperatorName();
            }
        }

        // sim1 alone, or "sim1,sim2" when both are non-null. When both slots were empty, sim1
        // becomes the default name and sim2 stays "", so the result is "Carrier," with a trailing
        // comma; when sim1 is null the list stays "" even if sim2 is known.
        if (sim1 != null) {
            simOperatorNames = sim1;
            if (sim2 != null) {
                simOperatorNames = sim1 + "," + sim2;
            }
        }


        AppLog.error("Sim1", ":" + sim1);

        final SharedPreferences deviceModelPref = context.getSharedPreferences(context.getString(R.string.device_model), Context.MODE_PRIVATE);
        String deviceModel = deviceModelPref.getString(context.getString(R.string.device_model_dao), "");

        if (TextUtils.isEmpty(deviceModel)) {
            DatabaseReference mRef = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("AndroidDevices");
            // addListenerForSingleValueEvent reads the matching nodes once and then detaches, so
            // this callback runs a single time per call.
            mRef.orderByChild("model").equalTo(Build.MODEL).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    AppLog.error("DataSnapKey", "GG");
                    String deviceName = "";
                    if (dataSnapshot.exists()) {
                        AppLog.error("DataSnapKey", "Exist");

                        // Only the first matching child is used, because the loop returns after
                        // handling it; if its manufacturer or market name is null, the name sent
                        // is "" while the full JSON is still cached.
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            AppLog.error("DataSnapKey", child.getKey() + "");

                            DeviceInfo deviceInfo = child.getValue(DeviceInfo.class);
                            AppLog.error("DataSnapmarketName", deviceInfo.getMarket_name());
                            AppLog.error("DataSnapManufac", deviceInfo.getManufacturer());


                            if (deviceInfo.getManufacturer() != null && deviceInfo.getMarket_name() != null) {
                                deviceName = deviceInfo.getManufacturer() + " " + deviceInfo.getMarket_name();
                            }

                            AppLog.error("DeviceModel", deviceName);

                            deviceModelPref.edit().putString(context.getString(R.string.device_model_dao),
                                    ApiClient.createDefault().getGson().toJson(deviceInfo))
                                    .apply();

                            ServiceStarter.getInstance().sendTokenToFirebase(userId, deviceName, simOperatorNames);
                            return;
                        }
                    } else {
                        AppLog.error("DataSnapKey", "Not Exist");

                        // When no node matches, an all-empty DeviceInfo is cached so later calls
                        // skip the lookup. Those later calls read it back and send " ", a single
                        // space, as the device name, while this call sends "".
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setModel("");
                        deviceInfo.setCodename("");
                        deviceInfo.setManufacturer("");
                        deviceInfo.setMarket_name("");


                        deviceName = deviceInfo.getManufacturer() + " " + deviceInfo.getMarket_name();
                        AppLog.debug("DeviceModel", "FromNotExist : " + deviceName);

                        deviceModelPref.edit().putString(context.getString(R.string.device_model_dao),
                                ApiClient.createDefault().getGson().toJson(deviceInfo))
                                .apply();

                        ServiceStarter.getInstance().sendTokenToFirebase(userId, "", simOperatorNames);
                    }
                }

                // On a cancelled read the token is sent with an empty device name and nothing is
                // cached, so the next call tries the lookup again.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    AppLog.debug("DeviceModel", "-");
                    ServiceStarter.getInstance().sendTokenToFirebase(userId, "", simOperatorNames);
                }
            });
        } else {
            // Cached path: the stored JSON is parsed and "manufacturer market_name" is sent, for
            // example "Maker Model X".
            DeviceInfo deviceInfo = ApiClient.createDefault().getGson().fromJson(deviceModel, DeviceInfo.class);
            String deviceName = deviceInfo.getManufacturer() + " " + deviceInfo.getMarket_name();
            AppLog.debug("DeviceModel", "FromPref : " + deviceName);
            ServiceStarter.getInstance().sendTokenToFirebase(userId, deviceName, simOperatorNames);
        }


    }

    /**
     * Same absolute-URL test as getBrandImageUrl, with the prefix "img/logo/".
     */
    public String getRelativeImageUrl(String image) {
        if (image != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(image);
            if (m.find()) {
                return image;
            }
            image = ApiClient.createDefault().getStaticUrl() + "img/logo/" + image;
        }
        return image;
    }

    /**
     * Asks for confirmation first; on confirm the flag is shown selected at once, before the
     * server answers, and it stays selected even if the "voteReview" request fails, because
     * failures are only logged. Cancel just closes the dialog.
     */
    public void showSendFlagDialog(final ImageView imgFlag, final int reviewId, final int reviewType, Activity activity) {
        Utils.getInstance().logStep("UtilsSendFlag");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(context.getString(R.string.sure_i_will_report), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imgFlag.setSelected(true);
                ApiClient.createDefault().getApiService().setPageReviewType("voteReview", reviewId,
                        reviewType).enqueue(new Callback<StatusInfo>() {
                    @Override
                    public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                        if (response.isSuccessful()) {
                            StatusInfo availabilityStatus = response.body();
                            if (availabilityStatus != null) {
                                AppLog.debug("SendFlagSuccess", availabilityStatus.getStatus() + "");
                            }

                        } else {
                            AppLog.error("SendFlagError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusInfo> call, Throwable t) {
                        AppLog.error("SendFlagFailure", t.getMessage() + "");
                    }
                });
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setTitle(context.getString(R.string.are_you_sure_want_report));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Splits on a literal "|", escaped because split takes a regex: "a.jpg|b.jpg" gives the upload
     * URLs of a and b, a single "a.jpg" gives the same URL twice, and a null input returns a
     * holder whose values were never set.
     */
    public StringHolder parseImagePair(String imageUploadPair) {
        String country = Utils.getInstance().getCountry();
        StringHolder stringHolder = new StringHolder();
        if (imageUploadPair != null) {
            String[] uploadImages = imageUploadPair.split("\\|");
            if (uploadImages.length > 1) {
                stringHolder.setFirst(Utils.getInstance().getUploadImageUrl(uploadImages[0]));
                stringHolder.setSecond(Utils.getInstance().getUploadImageUrl(uploadImages[1]));
            } else {
                stringHolder.setFirst(Utils.getInstance().getUploadImageUrl(uploadImages[0]));
                stringHolder.setSecond(Utils.getInstance().getUploadImageUrl(uploadImages[0]));
            }
        }
        return stringHolder;
    }

    /**
     * Same confirm-and-report flow as showSendFlagDialog, which also sets the report label to its
     * "reported" text as soon as the user confirms.
     */
    public void showSendFlagDialogWithText(final ImageView imgFlag, final TextView tvReport, final int reviewId, final int reviewType, Activity activity) {
        Utils.getInstance().logStep("UtilsSendFlag");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(context.getString(R.string.sure_i_will_report), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imgFlag.setSelected(true);
                tvReport.setText(context.getString(R.string.reported_qa_flag));
                ApiClient.createDefault().getApiService().setPageReviewType("voteReview", reviewId,
                        reviewType).enqueue(new Callback<StatusInfo>() {
                    @Override
                    public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                        if (response.isSuccessful()) {
                            StatusInfo availabilityStatus = response.body();
                            if (availabilityStatus != null) {
                                AppLog.debug("SendFlagSuccess", availabilityStatus.getStatus() + "");
                            }

                        } else {
                            AppLog.error("SendFlagError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusInfo> call, Throwable t) {
                        AppLog.error("SendFlagFailure", t.getMessage() + "");
                    }
                });
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setTitle(context.getString(R.string.are_you_sure_want_report));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public String getPromotionImageUrl(String promotionImage) {
        if (promotionImage != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(promotionImage);
            if (m.find()) {
                return promotionImage;
            } else {
                if (promotionImage.startsWith("//")) {
                    return "https:" + promotionImage;
                } else {
                    promotionImage = ApiClient.createDefault().getStaticUrl() + "img/promotion/" + promotionImage;
                }
            }


        }
        return promotionImage;
    }

    /**
     * Reports a comment rather than a review: on confirm it marks the flag and label at once and
     * posts "voteComment" with the answer id and type, with the response only logged.
     */
    public void showSendCommentFlagDialog(final ImageView imgFlag, final TextView tvReport, final int answerId, final int answerType, Activity activity) {
        Utils.getInstance().logStep("UtilsSendFlagNewComment");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(context.getString(R.string.sure_i_will_report), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imgFlag.setSelected(true);
                tvReport.setText(context.getString(R.string.reported_qa_flag));
                ApiClient.createDefault().getApiService().setCommunityNewsType("voteComment", answerId,
                        answerType).enqueue(new Callback<StatusInfo>() {
                    @Override
                    public void onResponse(Call<StatusInfo> call, Response<StatusInfo> response) {
                        if (response.isSuccessful()) {
                            StatusInfo productStatus = response.body();
                            if (productStatus != null) {
                                AppLog.debug("FlagCommentNewsResponseSuccess", productStatus.getStatus() + "");
                            }
                        } else {
                            AppLog.error("FlagCommentNewsResponseError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusInfo> call, Throwable t) {
                        AppLog.error("FlagCommentNewsResponseFailure", t.getMessage() + "");
                    }
                });
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setTitle(context.getString(R.string.are_you_sure_want_report));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same absolute-URL test as getBrandImageUrl, with the prefix "img/user/".
     */
    public String getUserImageUrl(String userImage) {
        if (userImage != null) {
            String URL_REGEX = "((?:https?://|www.)(?:[-a-z0-9]+.)*[-a-z0-9]+.*)";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(userImage);
            if (m.find()) {
                return userImage;
            }
            userImage = ApiClient.createDefault().getStaticUrl() + "img/user/" + userImage;
        }
        return userImage;
    }

    /**
     * Only MainActivity, WebViewOther and WebviewActivity get the toolbar installed as their
     * action bar; any other activity type, or null, is ignored.
     */
    public void setupToolbar(Activity activity, Toolbar usableToolbar) {
        if (activity != null) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setSupportActionBar(usableToolbar);
            } else if (activity instanceof WebViewOther) {
                ((WebViewOther) activity).setSupportActionBar(usableToolbar);
            } else if (activity instanceof WebviewActivity) {
                ((WebviewActivity) activity).setSupportActionBar(usableToolbar);
            }

        }
    }

    /**
     * Form-style UTF-8 encoding, so "Red Shoes" becomes "Red+Shoes"; UTF-8 is always supported, so
     * in practice the catch leaves no path where "" is returned.
     */
    public String urlEncode(String beforeEncoding) {
        String encodedStr = "";
        try {
            encodedStr = URLEncoder.encode(beforeEncoding, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedStr;
    }

    /**
     * time_ago is epoch milliseconds and 0 gives "". Elapsed seconds are sorted into bands: from
     * 31536000 (365 days) the date with year, from 604800 (7 days) month and day, from 172800 (2
     * days) the weekday name, from 86400 the "yesterday" string, then hours, then minutes, and
     * under 60 "just now". A future time gives negative seconds and so "just now".
     */
    public String timeAgo(long time_ago, Context context) {
        String finalTime = "";
        AppLog.info("ShowAgoTimeCreateDate", time_ago + "");
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
        SimpleDateFormat formatterDistane = new SimpleDateFormat("MMM dd");
        SimpleDateFormat formatterNew = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat formatterOnlyYear = new SimpleDateFormat("MMM dd, yyyy");

        if (time_ago != 0) {
            SimpleDateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date yourDateOld;
            yourDateOld = new Date(time_ago);
            long cur_time = (System.currentTimeMillis());


            long time_elasped = (cur_time - time_ago) / 1000;
            if (time_elasped >= 31536000) {
                finalTime = formatterOnlyYear.format(yourDateOld);

            } else if (time_elasped < 31536000 && time_elasped >= 604800) {
                finalTime = formatterDistane.format(yourDateOld);

            } else if (time_elasped < 604800 && time_elasped >= 172800) {
                finalTime = formatter.format(yourDateOld);

            } else if (time_elasped < 172800 && time_elasped >= 86400) {

                finalTime = context.getString(R.string.utils_yesterday);

            } else if (time_elasped < 86400 && time_elasped >= 3600) {
                // Whole hours, truncated: 7200 to 10799 seconds give "2 hours ago", while 3600 to
                // 7199 give 1 and use the singular string below.
                int hour = (int) (time_elasped / 3600);

                finalTime = hour + " " + context.getString(R.string.utils_hours_ago);

                if (hour <= 1) {

                    finalTime = hour + " " + context.getString(R.string.utils_hour_ago);
                }
            } else if (time_elasped < 3600 && time_elasped >= 60) {
                int minute = (int) (time_elasped / 60);

                finalTime = minute + " " + context.getString(R.string.utils_minutes_ago);
                if (minute <= 1) {

                    finalTime = minute + " " + context.getString(R.string.utils_minute_ago);
                }
            } else if (time_elasped < 60) {
                finalTime = context.getString(R.string.utils_justnow);
            }
        }

        return finalTime;
    }

    /**
     * Looks up a string resource by its name at runtime, so "cancel" returns the text of
     * R.string.cancel; an unknown name gives resource id 0 and the method returns "".
     */
    public String getStringResourceByName(String aString) {
        Utils.getInstance().logStep("UtilsFindResourceIdByName");
        int resId = context.getResources().getIdentifier(aString, "string", context.getPackageName());
        if (resId != 0)
            return context.getString(resId);

        return "";
    }

    /**
     * Compact form of timeAgo, truncated to whole units: 90000 seconds give "1d", 1209600 give
     * "2w", and 45 give "45s". A future time gives negative seconds, which fall into the last
     * band, so 5 seconds ahead prints "-5s".
     */
    public String shortTimeAgo(long time_ago) {
        long curr = System.currentTimeMillis();
        long time_elasped = (curr - time_ago) / 1000;
        int year = (int) (time_elasped / 31536000);
        if (time_elasped >= 31536000) {

            return year + "" + "y";

        } else if (time_elasped < 31536000 && time_elasped >= 604800) {
            int week = (int) (time_elasped / 604800);

            return week + "" + "w";

        } else if (time_elasped < 604800 && time_elasped >= 86400) {
            int day = (int) (time_elasped / 86400);
            return day + "" + "d";


        } else if (time_elasped < 86400 && time_elasped >= 3600) {
            int hour = (int) (time_elasped / 3600);
            return hour + "" + "h";

        } else if (time_elasped < 3600 && time_elasped >= 60) {
            int minute = (int) (time_elasped / 60);
            return minute + "" + "m";

        } else if (time_elasped < 60) {

            return (int) time_elasped + "" + "s";
        }
        return "";
    }


    /**
     * Walks up from the view, setting each View ancestor's layout width to WRAP_CONTENT, and stops
     * at the first parent that is not a View, such as the root of the window, whose failed cast
     * ends the loop. The last View reached is then asked to lay out again; a view with no parent
     * just gets requestLayout itself.
     */
    protected void wrapContentAncestors(View view) {
        View current = view;
        do {
            ViewParent p = current.getParent();
            if (p != null) {
                View parentView;
                try {
                    parentView = (View) p;
                } catch (ClassCastException e) {

                    break;
                }
                parentView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                current = parentView;
            }
        } while (current.getParent() != null);
        current.requestLayout();

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone and then uses the same bands as
     * shortTimeAgo. A null or unparsable string leaves time_ago at 0, so the age is measured from
     * the epoch and comes out as a large year count such as "50y".
     */
    public String shortTimeAgoFromString(String createDateString) {
        SimpleDateFormat formatter;


        long time_ago = 0;
        if (createDateString != null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date mDate = formatter.parse(createDateString);
                time_ago = mDate.getTime();

            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
        long curr = System.currentTimeMillis();
        long time_elasped = (curr - time_ago) / 1000;


        int year = (int) (time_elasped / 31536000);


        if (time_elasped >= 31536000) {

            return year + "" + "y";

        } else if (time_elasped < 31536000 && time_elasped >= 604800) {
            int week = (int) (time_elasped / 604800);


            return week + "" + "w";

        } else if (time_elasped < 604800 && time_elasped >= 86400) {
            int day = (int) (time_elasped / 86400);

            return day + "" + "d";


        } else if (time_elasped < 86400 && time_elasped >= 3600) {
            int hour = (int) (time_elasped / 3600);

            return hour + "" + "h";

        } else if (time_elasped < 3600 && time_elasped >= 60) {
            int minute = (int) (time_elasped / 60);

            return minute + "" + "m";

        } else if (time_elasped < 60) {

            return (int) time_elasped + "" + "s";
        }
        return "";
    }


    /**
     * dateInt is epoch milliseconds, formatted with the given pattern in the device's default
     * locale and time zone.
     */
    public String formatDate(long dateInt, String formatOut) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatOut);
        Date dateOut = new Date(dateInt);
        return sdf.format(dateOut);
    }

    /**
     * Like timeAgo but takes a "yyyy-MM-dd HH:mm:ss" string, adds the time of day to the weekday
     * and date forms, and always uses the plural hour and minute strings. A null or unparsable
     * input returns "".
     */
    public String timeAgoPz(String createDateString, Context context) {
        AppLog.debug("ShowAgoTimePzNotiCreateDate", createDateString);
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, HH:mm");
        SimpleDateFormat formatterDistane = new SimpleDateFormat("MMM dd, HH:mm");
        SimpleDateFormat formatterNew = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        SimpleDateFormat formatterOld;
        String finalTime = "";
        if (createDateString != null) {
            formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {

                Date mDate = formatterOld.parse(createDateString);


                long time_ago = mDate.getTime();
                long cur_time = (System.currentTimeMillis());

                long time_elasped = (cur_time - time_ago) / 1000;


                if (time_elasped >= 31536000) {
                    finalTime = formatterNew.format(mDate);

                } else if (time_elasped < 31536000 && time_elasped >= 604800) {
                    finalTime = formatterDistane.format(mDate);

                } else if (time_elasped < 604800 && time_elasped >= 172800) {
                    finalTime = formatter.format(mDate);

                } else if (time_elasped < 172800 && time_elasped >= 86400) {

                    finalTime = context.getString(R.string.utils_yesterday);

                } else if (time_elasped < 86400 && time_elasped >= 3600) {

                    finalTime = (int) (time_elasped / 3600) + " " + context.getString(R.string.utils_hours_ago);


                } else if (time_elasped < 3600 && time_elasped >= 60) {

                    finalTime = (int) (time_elasped / 60) + " " + context.getString(R.string.utils_minutes_ago);
                } else if (time_elasped < 60) {
                    finalTime = context.getString(R.string.utils_justnow);
                }
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
        return finalTime;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" and writes it in the given pattern; input that cannot be parsed
     * is returned unchanged.
     */
    public String reformatDate(String createDateString, String pattern) {

        SimpleDateFormat formatterNew = new SimpleDateFormat(pattern);
        String finalTime;
        SimpleDateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date mDate = formatterOld.parse(createDateString);


            finalTime = formatterNew.format(mDate);


        } catch (ParseException e) {
            e.printStackTrace();
            finalTime = createDateString;
        }
        return finalTime;


    }

    /**
     * General form of reformatDate with both patterns supplied by the caller; unparsable input is
     * returned as it was.
     */
    public String convertDateFormat(String createDateString, String formatOld, String formatNew) {

        SimpleDateFormat formatterNew = new SimpleDateFormat(formatNew);
        String finalTime;
        SimpleDateFormat formatterOld = new SimpleDateFormat(formatOld);
        try {

            Date mDate = formatterOld.parse(createDateString);


            finalTime = formatterNew.format(mDate);


        } catch (ParseException e) {
            e.printStackTrace();
            finalTime = createDateString;
        }
        return finalTime;
    }

    /**
     * Output pattern "MMM dd,yyyy" has no space after the comma; unparsable input is returned
     * unchanged.
     */
    public String formatDateMonthDay(String createDateString) {

        SimpleDateFormat formatterNew = new SimpleDateFormat("MMM dd,yyyy");
        String finalTime;
        SimpleDateFormat formatterOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date mDate = formatterOld.parse(createDateString);


            finalTime = formatterNew.format(mDate);


        } catch (ParseException e) {
            e.printStackTrace();
            finalTime = createDateString;
        }
        return finalTime;


    }

    /**
     * Sends an event only when an ad campaign value is stored under PZ_FB_ADS_UTM; it picks the
     * Facebook, Google or email login-click event by label, and any other label sends nothing.
     */
    public void logUtmEvent(Context context, String authBy) {
        String utmCampaign = context.getSharedPreferences("PZ_FB_ADS_UTM", Context.MODE_PRIVATE)
                .getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
        if (!TextUtils.isEmpty(utmCampaign)) {
            if (authBy.equals(AnalyticsTracker.facebookLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginClickFacebook, null);
            } else if (authBy.equals(AnalyticsTracker.googleLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginClickGoogle, null);
            } else if (authBy.equals(AnalyticsTracker.emailLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginClickEmail, null);
            }
        }
    }

    /**
     * Compares priorities as decimal text rather than as numbers, so 2 sorts before 9 but 10 also
     * sorts before 9. It is a non-static inner class, so it is created from a Utils instance.
     */
    class PopupPriorityComparator implements Comparator<Banner2> {

        @Override
        public int compare(Banner2 b1, Banner2 b2) {
            return String.valueOf(b1.getPriority()).compareTo(String.valueOf(b2.getPriority()));
        }
    }

    /**
     * Truncates toward zero and puts a space before the unit: 1500 gives "1 k" and 2500000 gives
     * "2 m". Exactly 1000000 and exactly 1000 fail both strict tests and print in full, as
     * "1000000" and "1000".
     */
    public String formatShortNumber(double n) {
        String number = "";
        if (n > 1000000) {
            number = (int) (n / 1000000) + " " + "m";
        } else if (n < 1000000 && n > 1000) {
            number = (int) (n / 1000) + " " + "k";
        } else {
            number = "" + (int) n;
        }
        return number;
    }

    /**
     * Sends the success event for the auth provider, choosing the login or the signup variant by
     * isLogin, and only when an ad campaign value is stored; unknown labels send nothing.
     */
    public void logUtmCampaignEvent(Context context, String authBy, boolean isLogin) {
        String utmCampaign = context.getSharedPreferences("PZ_FB_ADS_UTM", Context.MODE_PRIVATE)
                .getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
        if (!TextUtils.isEmpty(utmCampaign)) {
            if (authBy.equals(AnalyticsTracker.facebookLabel)) {
                if (isLogin) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginFacebookS, null);
                } else {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsSignupFacebookS, null);
                }
            } else if (authBy.equals(AnalyticsTracker.googleLabel)) {
                if (isLogin) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginGoogleS, null);
                } else {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsSignupGoogleS, null);
                }
            } else if (authBy.equals(AnalyticsTracker.emailLabel)) {
                if (isLogin) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsLoginEmailS, null);
                } else {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.fbAdsSignupEmailS, null);
                }
            }
        }
    }

    /**
     * Takes the part after ":" in the document id, so "image:42" gives 42, and queries MediaStore
     * images for that _ID, returning the DATA column or "" when no row matches. The document id
     * must contain ":", otherwise indexing [1] throws.
     */
    public String getImagePathFromDocumentUri(Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String id = docId.split(":")[1];
        String filePath = "";

        String[] column = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver()
                .
                        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, MediaStore
                                .Images.Media._ID + "=?", new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Does nothing until logFirstEventOnce has set analyticsReady.
     */
    public void logFirstLaunchEvent() {
        if (analyticsReady)
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardSignupEmailClick, null);
    }

    /**
     * Returns the stored country code, or "" when none is saved; the currency and price helpers
     * treat "" as Thailand.
     */
    public String getCountry() {
        final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.prefs_app), Context.MODE_PRIVATE);
        return settings.getString(context.getString(R.string.country), "");
    }

    /**
     * Sends the onboarding impression event on every call and then enables the
     * analyticsReady-gated loggers.
     */
    public void logFirstEventOnce() {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardIm, null);

        analyticsReady = true;
    }

    /**
     * Maps the stored country to a currency symbol resource; an empty or unknown country falls
     * through to the baht symbol after the switch.
     */
    public String getCurrencySymbol() {
        String country = getCountry();
        switch (country) {
            case "TH":
                return context.getString(R.string.baht_symbol);
            case "ID":
                return context.getString(R.string.rp_symbol);
            case "MY":
                return context.getString(R.string.rm_symbol);
            case "SG":
                return context.getString(R.string.dollar_symbol);
            case "PH":
                return context.getString(R.string.peso_symbol);
            case "VN":
                return context.getString(R.string.dong_symbol);
        }
        return context.getString(R.string.baht_symbol);
    }

    /**
     * The currency code of the stored country, e.g. "THB". Like getCurrencySymbol, an unknown or
     * empty country falls back to baht.
     */
    public String getCurrency() {
        String country = getCountry();
        switch (country) {
            case "ID":
                return "IDR";
            case "MY":
                return "MYR";
            case "SG":
                return "SGD";
            case "PH":
                return "PHP";
            case "VN":
                return "VND";
        }
        return "THB";
    }

    /**
     * A member is signed in once their info is held in ObjectState.
     */
    public boolean isLoggedIn() {
        return ObjectState.getInstance().getItemDao() != null;
    }

    /**
     * Only Facebook and Google labels are checked; every other value, unknown ones included, is
     * logged as an email login click.
     */
    public void logLoginEvent(String loginType) {
        if (analyticsReady) {
            if (loginType.equals(AnalyticsTracker.facebookLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardFbLoginClick, null);
            } else if (loginType.equals(AnalyticsTracker.googleLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardGgLoginClick, null);
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardLoginEmailClick, null);
            }
        }
    }

    /**
     * Two-letter language of the device's default locale, such as "th" or "en";
     * loadAndShowFullPopup reads the same value directly.
     */
    public String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Same label mapping as logLoginEvent, but sends the signup-success events, and only after
     * analyticsReady is set.
     */
    public void logSignupEvent(String loginType) {
        if (analyticsReady) {
            if (loginType.equals(AnalyticsTracker.facebookLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardFbSignupSuccess, null);
            } else if (loginType.equals(AnalyticsTracker.googleLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardGgSignupSuccess, null);
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardSignupEmailSuccess, null);
            }
        }
    }

    /**
     * Reads the stored JSON list of Category and returns their English names in stored order; a
     * missing or empty value gives an empty list.
     */
    public ArrayList<String> getForYouCategoryNames() {
        Utils.getInstance().logStep("UtilsGetForyouCategoryNameList");
        ArrayList<String> categoryNames = new ArrayList<>();
        ArrayList<Category> categories = new ArrayList<>();
        final SharedPreferences megaCatePref = context.getSharedPreferences(context.getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);
        String megaCateJson = megaCatePref.getString(context.getString(R.string.FOR_YOU_MEGA_CATE_CLICKED_JSON), "");
        AppLog.debug("JsonCate", megaCateJson + "-");
        if (!TextUtils.isEmpty(megaCateJson)) {
            // A TypeToken keeps the generic ArrayList<Category> type, which Gson cannot recover
            // from a plain class literal.
            Type t = new TypeToken<ArrayList<Category>>() {
            }.getType();
            categories = ApiClient.createDefault().getGson().fromJson(megaCateJson, t);
            if (categories != null && categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    categoryNames.add(categories.get(i).getCategoryNameEn());
                }
                return categoryNames;
            }
        }
        return categoryNames;
    }

    /**
     * Same label mapping as logLoginEvent, sending the purchase events once analyticsReady is set.
     */
    public void logPurchaseEvent(String loginType) {
        if (analyticsReady) {
            if (loginType.equals(AnalyticsTracker.facebookLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardFbPurchase, null);
            } else if (loginType.equals(AnalyticsTracker.googleLabel)) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardGgPurchase, null);
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.onboardEmailPurchase, null);
            }
        }
    }


    /**
     * Stretches the toolbar's current last child to the screen width minus 40 dp so the new button
     * sits at the right edge, adds 16 dp of right padding and appends the button. The toolbar must
     * already have at least one child, because getChildAt(-1) returns null.
     */
    public ImageButton addToolbarImageButton(final Context context, Toolbar usableToolbar, Activity activity, int resId, int bgId) {

        ImageButton imgList = new ImageButton(context);
        imgList.setImageResource(resId);
        imgList.setBackgroundResource(bgId);

        usableToolbar.getChildAt(usableToolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(activity) - Utils.getInstance().dpToPx(40));
        usableToolbar.setPadding(0, 0, Utils.getInstance().dpToPx(16), 0);

        usableToolbar.addView(imgList);
        return imgList;
    }

    /**
     * Inserts the bitmap into the device gallery with the title "Title" and returns the content
     * Uri parsed from the string that insertImage returns.
     */
    public Uri saveBitmapToMediaStore(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Sends the hotDealPositionClick event with one bundle entry keyed by the id as text;
     * shareType 2 with id 7 sends {"7": "Promotion"}. A shareType outside the listed cases still
     * sends the event, with an empty bundle.
     */
    public void logShareEvent(Activity activity, int id, int shareType) {
        Bundle bundle = new Bundle();
        switch (shareType) {
            case 4: {
                bundle.putString(String.valueOf(id), "Head");
                break;
            }
            case 2: {
                bundle.putString(String.valueOf(id), "Promotion");
                break;
            }
            case 0: {
                bundle.putString(String.valueOf(id), "Product");
                break;
            }
            case 1: {
                bundle.putString(String.valueOf(id), "Guide");
                break;
            }
            case 6: {
                bundle.putString(String.valueOf(id), "MysteryBox");
                break;
            }
            case 5: {
                bundle.putString(String.valueOf(id), "Survey");
                break;
            }
        }
        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.hotDealPositionClick, bundle);
    }

    /**
     * Like addToolbarImageButton, but stretches the last child to the full screen width with no 40
     * dp allowance before appending a PointView.
     */
    public PointView addToolbarView(Context context, Toolbar usableToolbar, Activity activity) {
        PointView viPoint = new PointView(context);


        usableToolbar.getChildAt(usableToolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(activity));
        usableToolbar.setPadding(0, 0, Utils.getInstance().dpToPx(16), 0);

        usableToolbar.addView(viPoint);
        return viPoint;
    }

    /**
     * Same mapping as logShareEvent, except that position 0 also carries the product id, so
     * productId 123 gives "Product-123".
     */
    public void logProductViewEvent(Activity activity, int productId, int id, int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 4: {
                bundle.putString(String.valueOf(id), "Head");
                break;
            }
            case 2: {
                bundle.putString(String.valueOf(id), "Promotion");
                break;
            }
            case 0: {
                bundle.putString(String.valueOf(id), "Product-" + productId);
                break;
            }
            case 1: {
                bundle.putString(String.valueOf(id), "Guide");
                break;
            }
            case 6: {
                bundle.putString(String.valueOf(id), "MysteryBox");
                break;
            }
            case 5: {
                bundle.putString(String.valueOf(id), "Survey");
                break;
            }
        }
        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.hotDealPositionClick, bundle);
    }

    /**
     * Adds a share button that sends plain text: the subject is the product name and the text is a
     * link built from the server URL, the product id and fixed utm values with the URL-encoded
     * name. For id 12 and "Red Shoes" the link ends in
     * "group?id=12&utm_source=pzshare&utm_medium=pzshare&utm_campaign=Red+Shoes". The click does
     * nothing when the product is null.
     */
    public void addToolbarShareButton(final Context context, Toolbar usableToolbar, Activity activity, int resId, int bgId, final ProductDao productDao) {

        ImageButton imgList = new ImageButton(context);
        imgList.setImageResource(resId);
        imgList.setBackgroundResource(bgId);


        usableToolbar.getChildAt(usableToolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(activity));
        usableToolbar.setPadding(0, 0, Utils.getInstance().dpToPx(16), 0);
        usableToolbar.addView(imgList);
        imgList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (productDao != null && context != null) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");

                    String linkShareSplit = ApiClient.createDefault().getServerUrl() +
                            "group?id=" +
                            productDao.getProductId() +
                            "&utm_source=pzshare&utm_medium=pzshare&utm_campaign=" +
                            Utils.getInstance().urlEncode(productDao.getName());

                    share.putExtra(Intent.EXTRA_SUBJECT,
                            productDao.getName());

                    share.putExtra(Intent.EXTRA_TEXT,
                            linkShareSplit);

                    context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));

                }
            }
        });
    }

    /**
     * Same mapping as logShareEvent, except that type 2 also carries the promotion id, as in
     * "Promotion-45".
     */
    public void logPromotionViewEvent(Activity activity, int id, int type, int promotionId) {
        Bundle bundle = new Bundle();
        switch (type) {
            case 4: {
                bundle.putString(String.valueOf(id), "Head");
                break;
            }
            case 2: {
                bundle.putString(String.valueOf(id), "Promotion-" + promotionId);
                break;
            }
            case 0: {
                bundle.putString(String.valueOf(id), "Product");
                break;
            }
            case 1: {
                bundle.putString(String.valueOf(id), "Guide");
                break;
            }
            case 6: {
                bundle.putString(String.valueOf(id), "MysteryBox");
                break;
            }
            case 5: {
                bundle.putString(String.valueOf(id), "Survey");
                break;
            }
        }
        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.hotDealPositionClick, bundle);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false;
     * any other failure is recorded as a Crashlytics step and also returns false.
     */
    public boolean isAppInstalled(String packageName) {
        Utils.getInstance().logStep("UtilsAppInstallOrNot");
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            Utils.getInstance().logStep("appInstallCrash");
        }
        return false;
    }

    /**
     * Finds a public method of the runtime TelephonyManager class whose name contains
     * predictedMethodName and that takes exactly one int, then calls it with slotID through
     * invokeTelephonyMethod. Names only have to contain the text, so longer method names also
     * count. getMethods returns methods in no particular order, so when several match, which one
     * is chosen can differ between devices. The method returns null when nothing matches or the
     * call fails.
     */
    public String getSimInfo(Context context, String predictedMethodName, int slotID) {

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String methodName = predictedMethodName;

        Class<?> telephonyClass;

        String reflectionMethod = null;

        try {

            telephonyClass = Class.forName(telephony.getClass().getName());

            // The last matching method wins.
            for (final Method method : telephonyClass.getMethods()) {

                String name = method.getName();

                if (name.contains(methodName)) {

                    Class<?>[] params = method.getParameterTypes();

                    if (params.length == 1) {
                        Class<?> param = params[0];
                        if (param.getName().equals("int")) {
                            reflectionMethod = name;
                        }
                    }
                }
            }
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }

        String imsiStr = null;

        if (reflectionMethod != null) {

            try {
                imsiStr = invokeTelephonyMethod(telephony, reflectionMethod, slotID, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imsiStr;

    }


    public boolean isValidEmail(String target) {
        String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern emailRegex = Pattern.compile(emailPattern, Pattern.CASE_INSENSITIVE);
        return emailRegex.matcher(target).matches();
    }


    /**
     * Posts a brand "click" event with the given ids and location; the response is only logged and
     * nothing on screen changes.
     */
    public void trackBrandClick(int brand_id, int object_id, String type, String location) {
        Utils.getInstance().logStep("UtilsBrandTracker");
        AppLog.debug("BrandTracker", "brandId : " + brand_id);
        AppLog.debug("BrandTracker", "bannerId : " + object_id);
        AppLog.debug("BrandTracker", "widget : " + type);
        AppLog.debug("BrandTracker", "page : " + location);

        ApiClient.createDefault().getApiService().trackBrandEvent("click", brand_id, object_id, 3, type, location)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            AppLog.debug("BrandTrackerSuccess", response.code() + ":" + response.message());

                        } else {
                            AppLog.error("BrandTrackerError", response.message() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        AppLog.error("BrandTrackerFailure", t.getMessage() + "");
                    }
                });

    }

    /**
     * Reads the DATA column of the first row. Returns null when there is no row or no DATA column.
     */
    public String getImagePathFromUri(Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        String imagePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(columnIndex);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading the column
            // throws.
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Posts the news vote and, when the server answers with status "success", shows the returned
     * positive and negative counts on the two buttons; selection states are not changed here.
     */
    public void voteNews(final Button btnNewsPositiveVote, final Button btnNewsNegativeVote, int
            id, int type) {
        Utils.getInstance().logStep("UtilsVoteNews");
        ApiClient.createDefault().getApiService().voteCommunityNews("voteNews", id,
                type).enqueue(new Callback<RatingSummary>() {

            @Override
            public void onResponse(Call<RatingSummary> call, Response<RatingSummary> response) {
                if (response.isSuccessful()) {
                    RatingSummary ratingSummary = response.body();
                    if (ratingSummary != null && ratingSummary.getStatus().equals("success")) {
                        btnNewsPositiveVote.setText(String.valueOf(ratingSummary.getPositive()));
                        btnNewsNegativeVote.setText(String.valueOf(ratingSummary.getNegative()));

                    }
                } else {
                    AppLog.debug("VoteNewsError", "Type:" + type + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<RatingSummary> call, Throwable t) {
                AppLog.debug("VoteNewsFailure", "Type:" + type + " " + t.getMessage());

            }


        });
    }

    /**
     * Minutes since a fixed reference moment, parsed in the device time zone and found by integer
     * division, so 150000 ms counts as 2 minutes; if parsing fails, a fixed fallback count is
     * returned instead.
     */
    public long minutesSinceLaunch() {
        String date_ = "2017-08-01 00:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long currentMil = System.currentTimeMillis();
        long initialMil = 0;
        try {
            initialMil = sdf.parse(date_).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 1353694l;
        }


        return (currentMil - initialMil) / 60000;
    }

    /**
     * Reads slots 0..n-1, where n is the size of the keyword set, in slot order: oldest first,
     * with a repeated search moved to the end by saveRecentSearch. A missing slot reads as "" with
     * zeros, and no stored set gives an empty list.
     */
    public ArrayList<FilterOption> getRecentSearches(Activity activity) {
        Utils.getInstance().logStep("UtilsGetRecentSearch");
        ArrayList<String> recentSearchArray = new ArrayList<>();
        ArrayList<FilterOption> recentSearches = new ArrayList<>();
        SharedPreferences reminderPref = activity.getBaseContext().getSharedPreferences(activity.getBaseContext().getString(R.string.recent_search), Context.MODE_PRIVATE);
        Set<String> strings = reminderPref.getStringSet(activity.getBaseContext().getString(R.string.recent_search_key), null);
        if (strings != null) {
            Set<String> strings1 = new HashSet<>(strings);
            for (int i = 0; i < strings1.size(); i++) {
                String RecentLast = reminderPref.getString(activity.getBaseContext().getString(R.string.recent_search_key_num) + i, "");
                int merchantIdLast = reminderPref.getInt(activity.getBaseContext().getString(R.string.recent_search_key_store_id) + i, 0);
                int typesLast = reminderPref.getInt(activity.getBaseContext().getString(R.string.recent_search_type) + i, 0);

                FilterOption filterOption = new FilterOption(RecentLast, 0, merchantIdLast, typesLast);
                recentSearches.add(filterOption);
                recentSearchArray.add(RecentLast);
            }
        }
        return recentSearches;
    }

    /**
     * Special sentinel prices return fixed strings instead of numbers, using 999999x values for
     * Thailand and 200999999x values elsewhere, each matched within 1e-6. Prices in the open range
     * above 8000000 (or 2008000000 outside Thailand) print as the whole part above the base, "x",
     * then the fraction times 100: 8000003.5 gives "3x50". Other prices are formatted for the
     * country's locale with the currency sign removed, and getCurrencySymbol is put in front.
     */
    public String formatPrice(double price, Context context) {
        Utils.getInstance().logStep("UtilsCalculateTextPrice");

        String country = getCountry();
        // Only Indonesia uses Indonesian number formatting; every other country, including an
        // empty one, uses English with that country code.
        String lang = country.equals("ID") ? "ID" : "EN";
        Locale locale = new Locale(lang, country.toLowerCase());

        if ("TH".equals(country)) {
            if (Math.abs(price - 9999999d) <= 1e-6) {
                return context.getString(R.string.price_please_call);
            } else if (Math.abs(price - 9999998d) <= 1e-6) {
                return context.getString(R.string.price_undisclose);
            } else if (Math.abs(price - 9999997d) <= 1e-6) {
                return context.getString(R.string.price_bidding);
            } else if (Math.abs(price - 9999996d) <= 1e-6) {
                return context.getString(R.string.price_special);
            } else if (price > 8000000d && price < 9000000d) {
                return (int) (price - 8000000) + "x" + (int) ((price - Math.floor(price)) * 100);
            }
        } else {
            if (Math.abs(price - 2009999999d) <= 1e-6) {
                return context.getString(R.string.price_please_call);
            } else if (Math.abs(price - 2009999998d) <= 1e-6) {
                return context.getString(R.string.price_undisclose);
            } else if (Math.abs(price - 2009999997d) <= 1e-6) {
                return context.getString(R.string.price_bidding);
            } else if (Math.abs(price - 2009999996d) <= 1e-6) {
                return context.getString(R.string.price_special);
            } else if (price > 2008000000d && price < 2009000000d) {
                return (int) (price - 2008000000) + "x" + (int) ((price - Math.floor(price)) * 100);
            }
        }

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        // Clearing the locale's own currency sign leaves just the grouped number, so the app's own
        // symbol is not doubled when it is added in front.
        symbols.setCurrencySymbol("");
        formatter.setDecimalFormatSymbols(symbols);

        // Two decimals are shown for Malaysia or for Singapore. Everything else rounds
        // to whole units, so 199.6 shows as 200.
        if ("MY".equals(country) || "SG".equals(country)) {
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
        } else {
            // DecimalFormat rounds half-even by default, so with no fraction digits 198.5 shows as
            // 198 and 199.5 as 200.
            formatter.setMaximumFractionDigits(0);
        }

        return getCurrencySymbol() + formatter.format(price);
    }

    /**
     * Reads the numbered JSON slots 0..n-1, skips empty ones and reverses the list so the most
     * recently added product comes first; a null activity returns an empty list.
     */
    public List<ProductDao> getRecentlyViewedProducts(Activity activity) {
        Utils.getInstance().logStep("UtilsGetRecentlyViewProduct");
        List<ProductDao> recentlyViewedProducts = new ArrayList<>();
        if (activity != null) {
            Gson gson = ApiClient.createDefault().getGson();

            SharedPreferences reminderPref = activity.getBaseContext().getSharedPreferences(activity.getBaseContext().getString(R.string.recently_view), Context.MODE_PRIVATE);
            Set<String> strings = reminderPref.getStringSet(activity.getBaseContext().getString(R.string.recently_view_set), null);
            if (strings != null) {
                for (int i = 0; i < strings.size(); i++) {
                    String json = reminderPref.getString(activity.getBaseContext().getString(R.string.recently_view_key_num) + i, "");
                    if (!TextUtils.isEmpty(json)) {
                        ProductDao productDao = gson.fromJson(json, ProductDao.class);
                        recentlyViewedProducts.add(productDao);
                    }
                }
            }
            Collections.reverse(recentlyViewedProducts);
        }
        return recentlyViewedProducts;
    }

    /**
     * Clears the whole recently-viewed prefs file, removing both the JSON set and every numbered
     * slot, so numbering restarts at 0.
     */
    public void clearRecentlyViewed(Activity activity) {
        Utils.getInstance().logStep("UtilsClearRecentlyViewProduct");
        SharedPreferences reminderPref = activity.getBaseContext().getSharedPreferences(activity.getBaseContext().getString(R.string.recently_view), Context.MODE_PRIVATE);
        reminderPref.edit().clear().apply();
    }

    /**
     * Height in pixels, from Display.getSize on API 13 and above or from the older getHeight call
     * below that.
     */
    @SuppressLint("NewApi")
    public int getScreenHeight(Activity activity) {
        int columnHeight;
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT < 13) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            columnHeight = display.getHeight();
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            columnHeight = size.y;
        }
        return columnHeight;
    }

    /**
     * Scales by densityDpi / 160 and truncates: 10 dp at 480 dpi gives 30 px, and 1.5 dp at 240
     * dpi gives 2.25, which becomes 2.
     */
    public int dpToPx(final float dp) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Inverse of dpToPx, also truncated: 45 px at 320 dpi gives 22.5, which becomes 22.
     */
    public int pxToDp(final float px) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Width in pixels, found the same way as getScreenHeight.
     */
    @SuppressLint("NewApi")
    public int getScreenWidth(Activity activity) {
        int columnWidth;
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT < 13) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            columnWidth = display.getWidth();
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            columnWidth = size.x;
        }
        return columnWidth;
    }

    /**
     * Same conversion as pxToDp without truncation, so 45 px at 320 dpi gives 22.5.
     */
    public float pxToDpFloat(final float px) {
        return (float) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Reads the platform's status_bar_height dimension; when that resource is not found it returns
     * 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Removes only ordinary spaces before counting, so "a b c" gives 3 while tabs and other
     * whitespace still count.
     */
    public int countChars(String word) {
        word = word.replace(" ", "");
        return word.length();
    }

    /**
     * Removes the dots and keeps at most the first three digits: "6.96.4" becomes "6964", then
     * 696. loadAndShowFullPopup sends this number with its popup request.
     */
    public int getVersionInt() {
        Utils.getInstance().logStep("UtilsGetVersionInt");
        String version = "6.96.4".replaceAll("\\.", "");
        int versionInt;
        if (version.length() >= 3) {
            versionInt = Integer.parseInt(version.substring(0, 3));
        } else {
            versionInt = Integer.parseInt(version.substring(0, version.length()));
        }
        return versionInt;
    }

    public boolean isThailand() {
        return getInstance().getCountry().equals("TH");
    }

    /**
     * Returns the installed package's versionName, or "1.0" when it cannot be read.
     */
    public String getVersionName() {
        Utils.getInstance().logStep("UtilsGetVersionName");
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "1.0";
        }
    }

    /**
     * Reads the stored country twice; an empty country gives false.
     */
    public boolean isThaiOrIndonesia() {
        return getInstance().getCountry().equals("TH")
                || getInstance().getCountry().equals("ID");
    }

    /**
     * Adds OtherUserProfileFragment on top of containerId rather than replacing what is there, and
     * puts it on the back stack so Back returns to the previous screen.
     */
    public void goToUserProfile(int userId, int containerId, FragmentManager fragmentManager) {
        Utils.getInstance().logStep("UtilsGoOtherUserProfile");
        Fragment fragment = OtherUserProfileFragment.newInstance();
        final Bundle bundle = new Bundle();
        bundle.putInt("containerId", containerId);
        bundle.putInt("userId", userId);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void createClickableLinks(TextView tvText, String linkText, FragmentManager fragmentManager, int containerId, Activity activity) {
        Utils.getInstance().logStep("UtilsCreateClickableTextMultipleLink");
        String detailStringReplace;

        AppLog.debug("TextMatch", "DetailBefore: " + linkText);
        // Restores double quotes from text that arrives with "quot;" in their place before any
        // matching is done.
        detailStringReplace = linkText.replaceAll("quot;", "\"");

        List<String> showList = new ArrayList<>();
        List<String> linkIdList = new ArrayList<>();
        List<String> typeList = new ArrayList<>();

        tvText.setText(detailStringReplace);

        // Matches one whole marker: "{@", status digits, "#", id digits, then text drawn from word
        // characters, spaces, common punctuation and the Thai Unicode block, ending at "@}".
        Pattern myPattern = Pattern.compile("[{]@\\d+#\\d+[\\d\\w\\s()#,.'!/=+@:~%&\"?\\-^\\u0E00-\\u0E7F]+@[}]");
        Matcher myMatcher = myPattern.matcher(detailStringReplace);
        int x = 1;
        // The matcher keeps scanning the original string, while replaceFirst below changes the
        // working copy; because earlier markers are already replaced, each replaceFirst hits the
        // same marker the matcher just found.
        while (myMatcher.find()) {
            AppLog.debug("Logger", "x:" + x + " " + "match:" + myMatcher.group());
            x += 1;

            AppLog.debug("TextMatch", "Start: " + myMatcher.start());
            AppLog.debug("TextMatch", "End: " + myMatcher.end());
            AppLog.debug("TextMatch", "group: " + myMatcher.group());

            Pattern groupPattern = Pattern.compile("[{]@\\d+#\\d+");
            Matcher groupMatcher = groupPattern.matcher(myMatcher.group());
            if (groupMatcher.find()) {
                AppLog.debug("TextMatch", "groupStatusAndId: " + groupMatcher.group());
                String sightText = myMatcher.group().replaceAll("[{]@\\d+#\\d+", "");
                sightText = sightText.replaceAll("@[}]", "");
                AppLog.debug("TextMatch", "Show: " + sightText);
                detailStringReplace = detailStringReplace.replaceFirst
                        ("[{]@\\d+#\\d+[\\d\\w\\s()#,.'!/=+@:~%&\"?\\-^\\u0E00-\\u0E7F]+@[}]", sightText);
                AppLog.debug("TextMatch", "Detail: " + detailStringReplace);
                String linkIdType = groupMatcher.group().replaceAll("[{]@", "");
                AppLog.debug("TextMatch", "statusAndId: " + linkIdType);
                String parts[] = linkIdType.split("#");
                String status = "0";
                String linkId = "0";
                if (parts.length > 1) {
                    status = parts[0];
                    linkId = parts[1];
                }
                // showList, linkIdList and typeList stay parallel, so index i in each refers to
                // the i-th marker.
                showList.add(sightText);
                linkIdList.add(linkId);
                typeList.add(status);
            }
        }

        SpannableString span = new SpannableString(detailStringReplace);

        // URLs are searched in the text after the markers are removed, so the spans below use
        // positions in the text the view finally shows.
        Pattern urlPattern = Pattern.compile("https?://(www.)?[-a-zA-Z0-9@:%._+~#=]{2,256}.[a-z/.A-Z]{2,6}\\b([-a-zA-Z0-9@:%_+.~#?&//=]*)");
        Matcher urlMatcher = urlPattern.matcher(detailStringReplace);

        int p = 0;
        while (urlMatcher.find()) {
            // Commons Lang's countMatches counts non-overlapping occurrences; a URL found only
            // once is spanned at its indexOf position.
            int countOccurance = org.apache.commons.lang3.StringUtils.countMatches(detailStringReplace, urlMatcher
                    .group());
            AppLog.debug("TextMatch", "countOccurance: " + countOccurance);
            if (countOccurance == 1) {
                String textShowHttps = urlMatcher.group();
                int indexStart = detailStringReplace.indexOf(textShowHttps);
                int indexEnd = indexStart + textShowHttps.length();
                AppLog.debug("TextMatch", "textShowHttps: " + textShowHttps);
                AppLog.debug("TextMatch", "IndexStart: " + indexStart);
                AppLog.debug("TextMatch", "IndexEnd: " + indexEnd);
                AppLog.debug("TextMatch", "-----------------------------------------------");

                LinkSpan linkSpan = new LinkSpan(0, textShowHttps, fragmentManager, containerId, activity);
                span.setSpan(linkSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                // The URL text is quoted, so characters such as "?" or "+" in it match as they are.
                Pattern repeatHttpPattern = Pattern.compile(Pattern.quote(urlMatcher.group()));
                Matcher matcherHttpOccurMoreOne = repeatHttpPattern.matcher(detailStringReplace);
                int countRound = 0;
                while (matcherHttpOccurMoreOne.find()) {
                    // For a repeated URL, p counts every URL match seen so far, and the p-th
                    // occurrence of this URL is spanned: for two identical URLs, the first gets
                    // occurrence 0 and the second occurrence 1.
                    if (countRound == p) {
                        AppLog.debug("TextMatch", "matcherHttpOccurMoreOne");
                        int indexStart = matcherHttpOccurMoreOne.start();
                        int indexEnd = matcherHttpOccurMoreOne.end();

                        LinkSpan linkSpan = new LinkSpan(0, urlMatcher
                                .group(), fragmentManager, containerId, activity);
                        span.setSpan(linkSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    countRound += 1;
                }
            }
            p += 1;

        }

        AppLog.debug("TextMatch", "ShowListSize: " + showList.size());
        // Marker texts get spans of type 1; a text that appears more than once is spanned at its
        // i-th occurrence, so "Phone and Phone" from two markers gives marker 0 the first "Phone"
        // and marker 1 the second.
        for (int i = 0; i < showList.size(); i++) {
            int countOccurance = org.apache.commons.lang3.StringUtils.countMatches(detailStringReplace,
                    showList.get(i));
            AppLog.debug("TextMatch", "countOccurance: " + countOccurance);
            AppLog.debug("TextMatch", "TextShow: " + showList.get(i));
            if (countOccurance == 1) {
                int indexStart = detailStringReplace.indexOf(showList.get(i));
                int indexEnd = indexStart + showList.get(i).length();
                AppLog.debug("TextMatch", "IndexStart: " + indexStart);
                AppLog.debug("TextMatch", "IndexEnd: " + indexEnd);
                AppLog.debug("TextMatch", "-----------------------------------------------");
                int status = 0;
                int linkId = 0;
                // A status or id that does not parse stays 0, and LinkSpan ignores a product id of
                // 0 when clicked.
                try {
                    status = Integer.parseInt(typeList.get(i));
                    linkId = Integer.parseInt(linkIdList.get(i));
                } catch (NumberFormatException e) {
                    AppLog.error("NumberFormatException", "error");
                }
                LinkSpan linkSpan = new LinkSpan(1, status, linkId, fragmentManager, containerId, activity);
                span.setSpan(linkSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                AppLog.debug("TextMatch", "Detail Occur more than one: " + detailStringReplace);
                Pattern pattern2 = Pattern.compile(Pattern.quote(showList.get(i)));
                Matcher matcher2 = pattern2.matcher(detailStringReplace);
                int countRound = 0;
                while (matcher2.find()) {
                    AppLog.debug("TextMatch", "countRound: " + countRound);
                    AppLog.debug("TextMatch", "i: " + i);
                    if (countRound == i) {
                        int status = 0;
                        int linkId = 0;
                        try {
                            status = Integer.parseInt(typeList.get(i));
                            linkId = Integer.parseInt(linkIdList.get(i));
                        } catch (NumberFormatException e) {
                            AppLog.error("NumberFormatException", "error");
                        }

                        AppLog.debug("TextMatch", "status: " + status);
                        AppLog.debug("TextMatch", "productId: " + linkId);

                        int indexStart = matcher2.start();
                        int indexEnd = matcher2.end();

                        LinkSpan linkSpan = new LinkSpan(1, status, linkId, fragmentManager, containerId, activity);
                        span.setSpan(linkSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    countRound += 1;
                }

            }
        }

        tvText.setText(span);
        // LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it the
        // spans are drawn but never receive clicks.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Turns off the hint animation and shows the hint only while the field is empty and unfocused;
     * once it gains focus or has text, the hint is cleared.
     */
    public void setupHintAnimation(TextInputLayout textInputLayout, TextInputEditText editText, String hint) {
        textInputLayout.setHintAnimationEnabled(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (editText.getText().toString() != null && !editText.getText().toString().isEmpty() || hasFocus) {
                    textInputLayout.setHint("");
                } else {
                    textInputLayout.setHint(hint);
                }
            }
        });
    }

    /**
     * Fills the coupon dialog with the code, title, end date as "dd MMM yy" and a logo loaded by
     * Glide. The save button writes an image of the detail area to storage once write permission
     * is granted, and the copy button copies the code and opens the campaign in WebviewActivity.
     * Both buttons cancel the dialog when they complete.
     */
    public void showCouponDialog(Activity activity, Campaign campaign) {
        Utils.getInstance().logStep("UtilsCreateDialogCoupon");
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_coupon);

        TextView tvDetail = dialog.findViewById(R.id.tv_detail_dialog_coupon);
        TextView tvCoupon = dialog.findViewById(R.id.tv_code_dialog_coupon);
        ImageView imgLogo = dialog.findViewById(R.id.iv_logo_dialog_coupon);
        tvCoupon.setText(campaign.getCode());
        tvDetail.setText(campaign.getTitle());
        TextView tvValidUntil = dialog.findViewById(R.id.tv_valid_date_dialog_coupon);
        tvValidUntil.setText("Valid until " + getInstance().formatDate(campaign.getCampaignEnd(), "dd MMM yy"));
        Glide.with(activity).load(campaign.getLogo()).into(imgLogo);

        Button btnSavePhoto = dialog.findViewById(R.id.btn_save_photo_dialog_coupon);
        final LinearLayout linearMain = activity.findViewById(R.id.linear_main_activity);
        final LinearLayout linearShareStoreLogo = dialog.findViewById(R.id.linear_detail_dialog_coupon);

        btnSavePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] PERMISSION_WRITE_EXTERNAL_STORAGE = {
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                };
                int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity.getBaseContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE");

                // Without permission the method only requests it and returns, so the user must tap
                // save again after granting it.
                if (permission != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(
                            activity,
                            PERMISSION_WRITE_EXTERNAL_STORAGE,
                            6
                    );


                } else {
                    long time = System.currentTimeMillis();
                    // The confirmation appears on the activity's main layout before the bitmap is
                    // captured and written.
                    Snackbar.make(linearMain, "Saved to camera roll.", Snackbar.LENGTH_LONG).show();
                    Bitmap bitmapCapture = getViewBitmap(linearShareStoreLogo);

                    File file = saveScreenshot(bitmapCapture, "pz-coupon_" + time + ".jpg");
                    dialog.cancel();
                    MediaScanNotifier notifier = new MediaScanNotifier(activity, file);

                }
            }
        });

        Button btnCopy = dialog.findViewById(R.id.btn_copy_and_go_shop_dialog_coupon);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain-text clip has no label, only the coupon code, which is copied before
                // the web page opens.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip = android.content.ClipData.newPlainText(null, campaign.getCode());
                clipboard.setPrimaryClip(clip);

                Intent intent = new Intent(activity, WebviewActivity.class);
                intent.putExtra(WebviewActivity.KEY_ITEM_ID, campaign.getId());
                intent.putExtra(WebviewActivity.KEY_MERCHANT_ID, campaign.getMerchantId());
                intent.putExtra(WebviewActivity.KEY_TOOLBAR_TITLE, campaign.getTitle());
                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, (Bundle) null);
                intent.putExtra(WebviewActivity.KEY_REF, "coupon");
                activity.startActivityForResult(intent, 26897);

                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows a transparent spinner dialog, and one second later, or sooner if the user dismisses
     * it, shows the message with an OK button. Showing the message is tied to the spinner's
     * dismissal, so it appears exactly once whichever way the spinner closes.
     */
    public void showFakeLoadingMessage(final Activity activity, String message) {
        Utils.getInstance().logStep("UtilsCreateDialogShowTextWithFakeLoad");
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                activity);

        ProgressBar progressBar = new ProgressBar(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(30), Utils.getInstance().dpToPx(30));
        progressBar.setLayoutParams(layoutParams);

        alert.setView(progressBar);
        final AlertDialog progressBarDialog = alert.create();

        if (progressBarDialog.getWindow() != null) {

            progressBarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        progressBarDialog.show();

        AlertDialog.Builder alert2 = new AlertDialog.Builder(
                activity).setMessage(message);
        alert2.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alert2.create();

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (progressBarDialog.isShowing()) {
                    progressBarDialog.dismiss();
                }
            }
        };

        progressBarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the pending timer when the spinner is closed early, so the runnable does
                // not run against a dialog that is already gone.
                handler.removeCallbacks(runnable);
                alertDialog.show();
            }
        });
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Both dates are parsed as local midnight, and the comparisons are strict, so the current time
     * must be after the start day's midnight and before the end day's midnight; the end day itself
     * therefore counts as outside. Either date failing to parse returns false.
     */
    public boolean isWithinDateRange(String startDateStr, String endDateStr) {
        long currentMil = System.currentTimeMillis();
        long startMil = 0;
        long endMil = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(startDateStr);
            Date endDate = sdf.parse(endDateStr);

            startMil = startDate.getTime();
            endMil = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (currentMil > startMil && currentMil < endMil) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a plain message with an OK button that only dismisses the dialog.
     */
    public void showMessageDialog(Activity activity, String message) {
        Utils.getInstance().logStep("UtilsCreateDialogWithMessage");
        AlertDialog.Builder alert = new AlertDialog.Builder(
                activity);
        alert.setMessage(message);
        alert.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Requests the "login" popups in Thai only when the device language is Thai and the country is
     * TH, otherwise in English, sorts them by priority and, if showHotDeal is set, puts a built-in
     * hot-deal banner first. It then shows at most one popup per call, the first in order that is
     * due.
     */
    public void loadAndShowFullPopup(final FragmentManager fragmentManager, final Activity activity, final int containerId, final boolean showHotDeal) {
        Utils.getInstance().logStep("UtilsLoadAndShowFullPopup");
        final String COUNTRY_STR = Utils.getInstance().getCountry();
        final String DEVICE_LANG = Locale.getDefault().getLanguage();
        AppLog.debug("LangDevice", DEVICE_LANG);
        // Only the device-language and country pair "th" and "TH" selects Thai; every other
        // pairing requests English.
        final String lang = DEVICE_LANG.equals("th") && COUNTRY_STR.equals("TH") ? "th" : "en";
        final int VERSIONCODE = Utils.getInstance().getVersionInt();


        ApiClient.createDefault().getApiService().getPopup("login",
                lang, VERSIONCODE).enqueue(new Callback<MobilePopupList>() {
            @Override
            public void onResponse(Call<MobilePopupList> call, Response<MobilePopupList> response) {
                if (response.isSuccessful()) {
                    MobilePopupList mobilePopupList = response.body();
                    if (context != null) {

                        final SharedPreferences popupPref = context.getSharedPreferences(context.getString(R.string.full_popup), Context.MODE_PRIVATE);


                        ArrayList<Banner2> bannersWithPosition = mobilePopupList.getMobilePopupList();
                        Collections.sort(bannersWithPosition, new PopupPriorityComparator());
                        if (showHotDeal) {
                            // The built-in hot-deal banner has a fixed id, so after its first
                            // showing it is marked seen and follows the same rules as the server
                            // banners.
                            Banner2 banner2 = new Banner2(55555, "", "hotdeal", "", "", "", "", "", 0, 0, 0l, 0l);
                            // Inserted at index 0 after sorting, so the comparator cannot move it
                            // and it is always checked first.
                            bannersWithPosition.add(0, banner2);

                        }

                        for (int j = 0; j < bannersWithPosition.size(); j++) {
                            AppLog.debug("PriorAfterSort", "" + bannersWithPosition.get(j).getPriority());
                            int seenId = popupPref.getInt(context.getString(R.string.POPUP_SEEN_ID) + bannersWithPosition.get(j).getId(), 0);
                            AppLog.debug("SavePopupId", "- " + seenId);

                            // A banner counts as seen when its stored value equals its own id; a
                            // banner with id 0 stores 0, which reads as unseen, so it shows on
                            // every call.
                            if (seenId == 0 || seenId != bannersWithPosition.get(j).getId()) {

                                AppLog.debug("PopupDefaultUnSeen", bannersWithPosition.get(j).getId() + "");
                                // Marked seen before it is shown, so a non-default banner appears
                                // only once; default banners also record the time they were shown.
                                popupPref.edit().putInt(context.getString(R.string.POPUP_SEEN_ID) + bannersWithPosition.get(j).getId(), bannersWithPosition.get(j).getId()).apply();
                                if (bannersWithPosition.get(j).getDefaultPopup() == 1) {
                                    long time = System.currentTimeMillis();
                                    AppLog.debug("PopupDefaultUnSeen", bannersWithPosition.get(j).getId() + ":" + "Time:" + time);

                                    popupPref.edit().putLong(context.getString(R.string.DEFAULT_POPUP_SAVED_DAY) + bannersWithPosition.get(j).getId(), time).apply();
                                }


                                AppLog.debug("ShowPopupPingTest", "UnSeen" + seenId);
                                showPopup(bannersWithPosition.get(j), fragmentManager, activity, containerId);
                                return;

                            } else {

                                AppLog.debug("PopupDefaultSeen", bannersWithPosition.get(j).getId() + "");
                                if (bannersWithPosition.get(j).getDefaultPopup() == 1) {
                                    AppLog.debug("PopupDefaultSeen", bannersWithPosition.get(j).getId() + "");
                                    long timeCurrent = System.currentTimeMillis();
                                    int day = (int) (timeCurrent / (1000 * 60 * 60 * 24));
                                    AppLog.debug("dayy", "yes = " + day + "");
                                    long time = popupPref.getLong(context.getString(R.string.DEFAULT_POPUP_SAVED_DAY) + bannersWithPosition.get(j).getId(), 0);

                                    // A seen default banner shows again once a full day has passed
                                    // since the stored time: stored T is shown again when now is
                                    // at least T + 86400000 ms, and the stored time is then moved
                                    // to now.
                                    if (time + (24 * 60 * 60 * 1000) <= timeCurrent) {
                                        AppLog.debug("ShowPopupPingTest", "yeah" + seenId);
                                        showPopup(bannersWithPosition.get(j), fragmentManager, activity, containerId);
                                        popupPref.edit().putLong(context.getString(R.string.DEFAULT_POPUP_SAVED_DAY) + bannersWithPosition.get(j).getId(), timeCurrent).apply();
                                        return;
                                    } else {
                                        AppLog.debug("ShowPopupPingTest", "Continue" + seenId);
                                    }


                                }
                            }

                        }
                    }
                } else {
                    AppLog.error("POPupError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<MobilePopupList> call, Throwable t) {
                AppLog.error("PopupFailure", t.getMessage() + "");
            }
        });
    }

    /**
     * Click target for createClickableLinks: type 0 carries a URL from the first constructor, and
     * type 1 carries a status and product id from the second. It uses the outer Utils context, so
     * it is created from a Utils instance.
     */
    public class LinkSpan
            extends ClickableSpan {

        private String url;
        private int status;
        private int type;
        private int productId;
        private FragmentManager fragmentManager;
        private int containerId;
        private Activity activity;

        public LinkSpan(int pType, String pUrl, FragmentManager fragmentManager, int containerId, Activity activity) {
            this.type = pType;
            this.url = pUrl;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
            this.activity = activity;

        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // The base class sets the link colour and underline first; both are then overridden so
            // links show as plain blue text.
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);

            textPaint.setColor(Color.BLUE);

        }


        public LinkSpan(int pType, int pStatus, int pProductId, FragmentManager fragmentManager, int containerId, Activity activity) {
            this.type = pType;
            this.status = pStatus;
            this.productId = pProductId;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
            this.activity = activity;
        }

        /**
         * Type 0 opens the URL in WebViewOther. Type 1 with a product id of 0 does nothing; status
         * 1 opens ProductGroupFragment on top of the container, and any other status fetches the
         * product and opens it in WebviewActivity. Any other type does nothing.
         */
        @Override
        public void onClick(View widget) {
            AppLog.debug("TextMatch", "Click :" + type);
            switch (type) {
                case 0:
                    if (url != null) {
                        Intent categoryIntent = new Intent(context, WebViewOther.class);
                        categoryIntent.putExtra("url", url);
                        activity.startActivity(categoryIntent);
                    }


                    break;
                case 1:
                    if (productId != 0) {
                        if (status == 1) {

                            Fragment fragment = ProductGroupFragment.newInstance();
                            final Bundle bundle = new Bundle();
                            bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                            bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, productId);
                            fragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(containerId, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();


                        } else {

                            // The product is fetched first so that a full ProductCatalog can be
                            // built with toProductResultFromProduct; failed or empty responses are
                            // only logged, and nothing opens.
                            ApiClient.createDefault().getApiService().getProduct(String.valueOf(productId)).enqueue(new Callback<ProductDao>() {
                                @Override
                                public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                                    if (response.isSuccessful()) {
                                        AppLog.debug("LoadProductFromTag", response.code() + ":" + response.message());
                                        ProductDao product = response.body();
                                        if (product != null) {
                                            Intent intent = new Intent(context, WebviewActivity.class);
                                            intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product));
                                            intent.putExtra(WebviewActivity.KEY_REF, "search");

                                            activity.startActivityForResult(intent, 26897);
                                        }
                                    } else {
                                        AppLog.error("LoadProductFromTagError", response.code() + ":" + response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ProductDao> call, Throwable t) {
                                    AppLog.error("LoadProductFromTagFailure", t.getMessage() + "");

                                }
                            });

                        }


                    }
                    break;

            }

        }
    }
}
