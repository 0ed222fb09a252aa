/*
 * Decides where the app goes after launch. It takes an entry URI from push-notification extras,
 * from the intent's URI, or from a deferred Facebook app link fetched in the background, and
 * stores it in ImageUriHolder. It also records attribution and UTM analytics, then calls
 * scheduleNormalRun. That method builds launchRunnable and relies on onResume and onPause to post
 * it, so a pause keeps the unspent part of a 3000 ms delay. When the runnable runs, it settles the
 * saved country and either opens the intro or sign-up screen or calls validateData, whose server
 * response picks the personalized web screen, MainActivity or the intro or sign-up screen. The
 * fields parsed from push extras in onCreate are read later in validateData, and the handler and
 * timing fields are shared between scheduleNormalRun, onPause and onResume.
 */
package com.torrivik.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import bolts.AppLinks;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.FlagState;
import com.torrivik.manager.ImageUriHolder;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.Ref;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every path that navigates calls finish right after startActivity, so Back never returns to this
 * screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Numeric ids parsed from push extras in onCreate. Each stays 0 when its extra is absent or
     * when parsing stopped early, and they are used to build notification URLs.
     */
    private int productIdNumber, commentIdNumber, reviewIdNumber;
    /**
     * String push extras. productId, personalizeNotification and dateSending together decide in
     * validateData whether the personalized web screen opens instead of MainActivity.
     */
    private String statKey, productId, notificationType, url, personalizeNotification, dateSending;
    /**
     * Slot index for the five-product notification. It becomes the "position" key of the Firebase
     * write and is passed on to WebviewActivity.
     */
    private int fiveProductPosition = 0;
    /**
     * URI derived from push extras. When it is non-null it takes priority over every other entry
     * source in onCreate.
     */
    private Uri pushUri;
    /**
     * Member returned by a successful validation, assigned only on the MainActivity branch.
     */
    Ref userInfo;
    /**
     * Created only in scheduleNormalRun. While it is null, onPause and onResume leave the timing
     * fields untouched.
     */
    Handler handler;
    Runnable launchRunnable;
    /**
     * Holds two meanings in turn. Between onPause and onResume it is the delay still owed (3000 ms
     * at start); after onResume posts, it holds the wall-clock time of that post.
     */
    long remainingMillis = 3000;
    /**
     * Delay used by the latest onResume post, kept so onPause can work out how much of it is left.
     */
    long delayMillis;

    private void placeholder() {
    }

    /**
     * Copies the three UTM query parameters of a deferred app-link target into Firebase user
     * properties and persists the campaign. It sends the campaign and an install-month stamp to
     * Facebook as user properties, then logs a facebookInstall event.
     */
    private void trackFacebookInstall(Uri data) {
        Utils.getInstance().logStep("SplashScreenActivitySetFirebaseUserPropertyFacebookInstall");
        Bundle bundle = new Bundle();

        Bundle userProperties = new Bundle();
        Bundle bundleInstall = new Bundle();
        // Stays "default" unless a non-empty campaign parameter is seen; for example, a target
        // whose campaign parameter is present but empty still reports "default" in the install
        // event.
        String utmC = "default";
        // Parameter names come back as a set, so each UTM key is handled at most once. Keys other
        // than the three UTM ones are only logged.
        Set<String> queryParameterNames = data.getQueryParameterNames();
        for (String key : queryParameterNames) {
            AppLog.debug("MyAppFirebaseUserProperty", "DeepLinKey:" + key);
            AppLog.debug("MyAppFirebaseUserProperty", "DeepLinkValue:" + data.getQueryParameter(key));
            if (queryParameterNames != null) {
                if (key.equals(AnalyticsTracker.utmSource)) {
                    // Empty values are skipped, leaving the corresponding user property unchanged.
                    if (!data.getQueryParameter(key).equals("")) {
                        userProperties.putString(key, data.getQueryParameter(key));
                        AnalyticsTracker.getInstance().setUserProperty(AnalyticsTracker.utmSource, data.getQueryParameter(key));
                    }
                } else if (key.equals(AnalyticsTracker.utmCampaign)) {
                    if (!data.getQueryParameter(key).equals("")) {
                        bundleInstall.putString("campaign", data.getQueryParameter(key));
                        userProperties.putString(key, data.getQueryParameter(key));
                        AnalyticsTracker.getInstance().setUserProperty(AnalyticsTracker.utmCampaign, data.getQueryParameter(key));
                        // The campaign goes to its own preferences file, separate from the PZ_UTM
                        // file handled in onCreate, so it is not affected when onCreate clears
                        // PZ_UTM.
                        SharedPreferences sharedPreferencesFBCampaign = this.getBaseContext().getSharedPreferences("PZ_FB_ADS_UTM", 0);
                        if (!TextUtils.isEmpty(data.getQueryParameter(key))) {
                            sharedPreferencesFBCampaign.edit().putString("PZ_FB_ADS_UTM_CAMPAIGN", data.getQueryParameter(key)).apply();
                        } else {
                            sharedPreferencesFBCampaign.edit().putString("PZ_FB_ADS_UTM_CAMPAIGN", "default").apply();
                        }
                        utmC = data.getQueryParameter(key);
                    }
                } else if (key.equals(AnalyticsTracker.utmMedium)) {
                    if (!data.getQueryParameter(key).equals("")) {
                        userProperties.putString(key, data.getQueryParameter(key));
                        AnalyticsTracker.getInstance().setUserProperty(AnalyticsTracker.utmMedium, data.getQueryParameter(key));
                    }
                }
            }
        }

        //Facebook user property
        long millis = System.currentTimeMillis();
        // Two month stamps are made from the same instant. The first goes to Facebook as the
        // install source and the second to Firebase as the register month; their layouts come from
        // the patterns passed to Utils.
        String registerDateMonth = Utils.getInstance().formatDate(millis, "MMM-yyyy");
        String dateForRegisterMonth = Utils.getInstance().formatDate(millis, "YY-MMM");
        bundleInstall.putString("$install_source", registerDateMonth);
        AppLog.debug("dateforregistermonth", dateForRegisterMonth + "");
        AnalyticsTracker.getInstance().setUserProperty(AnalyticsTracker.registerMonth, dateForRegisterMonth);
        // Facebook receives the campaign, if any, together with the install source. The empty
        // callback means the outcome is not checked.
        AppEventsLogger.updateUserProperties(bundleInstall, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
            }
        });
        // The install event carries the campaign found above, or "default" when none was found.
        bundle.putString(AnalyticsTracker.install, utmC);
        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.facebookInstall, bundle);
    }

    /**
     * Builds launchRunnable, which performs the country check and the first navigation, and posts
     * it if the activity is already resumed. Every branch of onCreate's routing, including both
     * outcomes of the deferred app-link callback, ends by calling this once.
     */
    private void scheduleNormalRun() {
        Utils.getInstance().logStep("SplashScreenActivityNormalRunApp");
        Log.d("NormalRun", "Start");
        // The handler is bound to the main looper, so the runnable, its preference edits and its
        // navigation run on the UI thread no matter where scheduling happened.
        handler = new Handler(this.getBaseContext().getMainLooper());
        //init the runnable
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the stored country code; the empty default means no country has been
                // chosen yet.
                SharedPreferences sharedPreferences = SplashActivity.this.getBaseContext()
                        .getSharedPreferences(SplashActivity.this.getBaseContext().getString(R.string.prefs_app), 0);
                String country = sharedPreferences.getString(SplashActivity.this.getBaseContext().getString(R.string.country),
                        "");
                AppLog.debug("CountryLocalAppPref", country+"");
                Log.d("LocalApp", country + ":L");
                // Migrates the country from an older preferences file when one is stored there.
                SharedPreferences oldPZPref = SplashActivity.this.getBaseContext()
                        .getSharedPreferences(SplashActivity.this.getBaseContext().getString(R.string.old_pz_app), 0);
                String OldCountry = oldPZPref.getString(SplashActivity.this.getBaseContext().getString(R.string.country),
                        "");
                AppLog.debug("OldCountry", "OldCoutry" + OldCountry);
                String[] c = SplashActivity.this.getBaseContext()
                        .getResources()
                        .getStringArray(R.array.country_abbreviation);
                List<String> countryList = new ArrayList<>(Arrays.asList(c));
                // An old value found in the country_abbreviation array overrides the current
                // country and the old file is wiped, so the migration happens once. A value not in
                // the array, including the empty default, is ignored and the old file is kept.
                if (countryList.contains(OldCountry)) {
                    sharedPreferences.edit().putString(SplashActivity.this.getBaseContext().getString(R.string.country), OldCountry).apply();
                    oldPZPref.edit().clear().apply();
                    AppLog.debug("OldCountry", "Cleared");
                    country = OldCountry;
                }
                if (!TextUtils.isEmpty(country)) {
                    Log.d("LocalApp", "NotEmpty");

                    // Each country has its own messaging topic, the code plus "_AND". The
                    // subscription is repeated on every launch that has a country, before the
                    // server check.
                    FirebaseMessaging.getInstance().subscribeToTopic(country + "_AND");
                    // On this branch the runnable does not navigate itself; validateData picks the
                    // next screen once the server answers.
                    validateData();
                } else {
                    Log.d("LocalApp", "Empty");
                    // No country yet: users who arrived through an app link are given TH and sent
                    // to sign-up, and everyone else goes to the intro screen.
                    if (Utils.getInstance().fromAppLink) {//forTH setting TH country
                        sharedPreferences.edit().putString(SplashActivity.this.getBaseContext().getString(R.string.country), "TH").apply();
                        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.leaveSplash, new Bundle());
                        Intent intent = new Intent(SplashActivity.this, OnBoardSignUpActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    } else {
                        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.leaveSplash, new Bundle());
                        Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        // onCreate calls this before the activity is resumed, so nothing is posted here and
        // onResume posts the runnable with the 3000 ms delay. Only a call made after resume, such
        // as from the deferred app-link callback, posts it at once, because onResume already ran
        // while the handler was still null.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.post(launchRunnable);
        }
    }

    /**
     * Cancels the pending launch and keeps what is left of the delay, so a pause does not lose or
     * restart the countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utils.getInstance().logStep("SplashScreenActivityOnPause");
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
            // Example: onResume posts 3000 ms at time T and the user leaves at T+1200, so
            // remainingMillis becomes 3000 - 1200 = 1800, and the next onResume posts 1800 ms.
            remainingMillis = delayMillis - (System.currentTimeMillis() - remainingMillis);
        }
    }

    /**
     * Re-posts the launch with the delay still owed and stamps the post time for onPause to
     * measure against. Before scheduleNormalRun has run, the handler is null and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.getInstance().logStep("SplashScreenActivityOnResume");
        if (handler != null) {
            delayMillis = remainingMillis;
            handler.postDelayed(launchRunnable, delayMillis);
            // From here until onPause, remainingMillis is a timestamp, not a duration.
            remainingMillis = System.currentTimeMillis();
        }
    }

    /**
     * Sets up the SDKs and analytics, then picks one entry source in a fixed priority: the push
     * URI, then the intent URI, then a hierarchical intent URI, and otherwise a deferred Facebook
     * app link. Afterwards it records UTM data from whatever ImageUriHolder holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before the Facebook calls below and fully initialised
        // later, after activateApp.
        FacebookSdk.sdkInitialize(this);
        setContentView(R.layout.activity_splash);
        Utils.getInstance().logStep("SplashScreenActivityOnCreate");

        // A remote-config value of 1 selects the grid search layout. Any other value, including 0
        // when no value is set, selects the list layout.
        long searchABResult = FirebaseRemoteConfig.getInstance().getLong("SearchLayout");
        AppLog.debug("SearchABSearchResult", searchABResult + "");
        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        if (searchABResult == 1) {
            //Firebase
            bundle.putString(AnalyticsTracker.searchLayout, AnalyticsTracker.grid);
            //Facebook
            bundle2.putString("SearchLayout", AnalyticsTracker.grid);

        } else {
            bundle.putString(AnalyticsTracker.searchLayout, AnalyticsTracker.list);
            //Facebook
            bundle2.putString("SearchLayout", AnalyticsTracker.list);
        }
        //Unsubscribe topic
        FirebaseMessaging.getInstance().unsubscribeFromTopic("mysterybox");
        //Facebook
        AppEventsLogger.updateUserProperties(bundle2, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
            }
        });

        placeholder();

        final Uri data;

        // Get push notification
        if (getIntent().getExtras() != null) {
            // The instance-id token is fetched asynchronously only when the launch carries extras,
            // and is sent with an openNotification outbound-click event. A failed task is logged
            // and skipped.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("FirebaseInstanceId", "getInstanceId failed", task.getException());
                                return;
                            }
                            if (task.getResult() != null) {
                                String token = task.getResult().getToken();
                                AnalyticsTracker.getInstance().trackOutboundClick(SplashActivity.this, AnalyticsTracker.openNotification, AnalyticsTracker.token, token);

                            }
                        }
                    });

            AppLog.debug("StatKey", "StatKey:" + getIntent().getExtras().get("statKey"));
            AppLog.debug("Extras", "Extras:" + getIntent().getExtras());
            // statKey identifies the push for open-rate tracking and is reported only when
            // non-empty.
            statKey = (String) getIntent().getExtras().get("statKey");
            AppLog.debug("ImageNotificationTest", "" + getIntent().getExtras().getString("Image"));
            if (!TextUtils.isEmpty(statKey)) {
                ServiceStarter.getInstance().trackOpenRate(statKey);
            }
            // Numeric extras are parsed in order, and a NumberFormatException abandons the rest.
            // For ProductID "12" and CommentID "x", productIdNumber is 12 while commentIdNumber,
            // reviewIdNumber and fiveProductPosition keep their defaults. The string fields read
            // above are already set by then.
            try {
                notificationType = (String) getIntent().getExtras().get("Type");
                productId = (String) getIntent().getExtras().get("ProductID");
                String commentIdString = (String) getIntent().getExtras().get("CommentID");
                String reviewIdString = (String) getIntent().getExtras().get("ReviewID");
                personalizeNotification = (String) getIntent().getExtras().get("personalize_notification");
                dateSending = (String) getIntent().getExtras().get("date_sending");

                if (!TextUtils.isEmpty(productId)) productIdNumber = Integer.parseInt(productId);
                if (!TextUtils.isEmpty(commentIdString)) {
                    commentIdNumber = Integer.parseInt(commentIdString);

                }
                if (!TextUtils.isEmpty(reviewIdString)) {
                    reviewIdNumber = Integer.parseInt(reviewIdString);
                }
                // The position may arrive as a string or as an int extra. A missing or empty value
                // falls to getInt, which yields 0 when there is no int under that key.
                Object positionExtra = getIntent().getExtras().get("five_product_position");
                if (positionExtra instanceof String && !TextUtils.isEmpty((String) positionExtra)) {
                    fiveProductPosition = Integer.parseInt((String) positionExtra);
                } else {
                    fiveProductPosition = getIntent().getExtras().getInt("five_product_position");
                }

            } catch (NumberFormatException e) {
                //do Nothing
            }

            // An explicit URL extra wins; a URL is built from the notification type only when none
            // came.
            if ((url = (String) getIntent().getExtras().get("URL")) != null) {
                AppLog.debug("UrlPushNoti", "" + url);
            }
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(notificationType)) {
                // Types are matched by case-insensitive substring in this order, and the first
                // match wins. Example: Type "Review_Product_Reply" with ReviewID "42" gives the
                // server URL plus "review/product_reply/42". A type containing "comment_" puts the
                // type itself, the product id and the comment id into the path. An unmatched type
                // leaves url empty.
                if (notificationType.toLowerCase().contains("comment_".toLowerCase())) {
                    url = ApiClient.createDefault().getServerUrl() + "comment/" + notificationType + "/" + productIdNumber + "/" + commentIdNumber;
                } else if (notificationType.toLowerCase().contains("Review_Product_Like".toLowerCase())) {
                    url = ApiClient.createDefault().getServerUrl() + "review/product_like/" + reviewIdNumber;
                } else if (notificationType.toLowerCase().contains("Review_Product_Reply".toLowerCase())) {
                    url = ApiClient.createDefault().getServerUrl() + "review/product_reply/" + reviewIdNumber;
                } else if (notificationType.toLowerCase().contains("Review_Merchant_Like".toLowerCase())) {
                    url = ApiClient.createDefault().getServerUrl() + "review/merchant_like/" + reviewIdNumber;
                } else if (notificationType.toLowerCase().contains("Review_Merchant_Reply".toLowerCase())) {
                    url = ApiClient.createDefault().getServerUrl() + "review/merchant_reply/" + reviewIdNumber;
                }

            }

            // pushUri is set only for a non-empty URL, so a non-null value later marks a launch
            // from a notification that gave a usable link.
            if (!TextUtils.isEmpty(url)) {
                pushUri = Uri.parse(url);
            }
            AppLog.debug("UriPush", "" + pushUri);

        }

        // Tracking App screen
        AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.appLaunch, new Bundle());
        com.torrivik.analytics.AnalyticsTracker.getInstance().trackScreen(this, "SplashScreen");

        //Initial Facebook
        AppEventsLogger.activateApp(getApplication());
        // Auto-init is turned on and the SDK is fully initialised after activateApp, before the
        // app-link reads below.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        Uri TargetUrl = null;
        // This block only logs app-link data and captures the intent URI. Any exception is
        // swallowed and TargetUrl then stays null.
        try {
            Intent intent = getIntent();
            Bundle extra = AppLinks.getAppLinkData(intent);
            Bundle data2 = AppLinks.getAppLinkExtras(intent);
            String action = intent.getAction();
            TargetUrl = intent.getData();
            Log.d("IntryUrl", "-" + TargetUrl);
            Log.d("IntryUrl", "Data:" + extra);
            Log.d("IntryUrl", "Extra:" + data2);
            Log.d("IntryUrl", "AppFromAc:" + AppLinkData.createFromActivity(this));
            Log.d("IntryUrl", "AppFromIn:" + AppLinkData.createFromAlApplinkData(getIntent()));
            Log.d("IntryUrl", "Intent:" + getIntent());
            Log.d("IntryUrl", "IntentData:" + getIntent().getData());
            Log.d("IntryUrl", "IntentData:" + getIntent().getExtras());
        } catch (Exception e) {
        }

        // data and TargetUrl are read from the same intent.
        data = getIntent().getData();
        // The first matching branch wins. Each branch stores its URI in ImageUriHolder before
        // scheduleNormalRun, and the UTM block at the end of onCreate reads it back from there.
        if (pushUri != null) {
            // Store uri from push notification
            ImageUriHolder.getInstance().setImageUri(pushUri);

            scheduleNormalRun();
        } else if (TargetUrl != null) {
            TargetUrl.getQueryParameter("referral");
            Log.d("FacebookDefTargetUrl", "" + TargetUrl.toString());
            // Marks the launch as coming from an app link. The launch runnable and validateData
            // read this flag to send users with no country, or rejected by the server, to sign-up
            // instead of the intro screen.
            Utils.getInstance().fromAppLink = true;
            ImageUriHolder.getInstance().setImageUri(TargetUrl);
            scheduleNormalRun();
        }
        // Validate App is run by deep link or not
        else if (data != null && data.isHierarchical()) {
            AppLog.debug("DeepLinkUri", "" + data.toString());
            String country = Utils.getInstance().getCountry();
            Bundle deepLinkBundle = new Bundle();
            // The whole URI string becomes the parameter name, with the value "1". Only the TH and
            // ID country codes produce an event; other countries are not tracked here.
            deepLinkBundle.putString(data.toString(), "1");
            if (country.equals("TH")) {
                AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.deepLinkThailand, deepLinkBundle);
            } else if (country.equals("ID")) {
                AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.deepLinkIndonesia, deepLinkBundle);
            }
            ImageUriHolder.getInstance().setImageUri(data);
            scheduleNormalRun();
        } else {
            //facebook deferred app link; the SDK answers on its own thread, so the answer is
            // handled on the main thread, where onResume also reads the handler
            AppLinkData.fetchDeferredAppLinkData(this, deepLinkData2 -> runOnUiThread(() -> {
                    // Runs on the main thread through runOnUiThread. A null answer means there is
                    // no deferred link, and launch continues normally.
                    AppLog.debug("FacebookDef", "onDeferredAppLinkDataFetched");
                    Log.d("FacebookDef", "onDeferredAppLinkDataFetched");
                    if (deepLinkData2 != null) {
                        Log.d("FacebookDef", "LinkDataNotNull");
                        // Any deferred link, with or without a target URI, is counted as an
                        // install through a deferred link.
                        Bundle facebookInstallBundle = new Bundle();
                        facebookInstallBundle.putString("install", "1");
                        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.deferredAppLink, facebookInstallBundle);
                        //Set appLinkData
                        FlagState.getInstance().setActive(true);
                        if (deepLinkData2.getPromotionCode() != null) {
                            Log.d("FacebookDefPromotion", "" + deepLinkData2.getPromotionCode());
                        }
                        if (deepLinkData2.getRef() != null) {
                            Log.d("FacebookDefRef", "" + deepLinkData2.getRef());
                        }
                        // Only a link with a target URI stores it, sets the app-link flag and
                        // records install attribution. Both paths schedule the launch once.
                        if (deepLinkData2.getTargetUri() != null) {
                            Log.d("FacebookDefUri", "" + deepLinkData2.getTargetUri().toString());
                            ImageUriHolder.getInstance().setImageUri(deepLinkData2.getTargetUri());
                            Utils.getInstance().fromAppLink = true;
                            //Track Facebook Install
                            trackFacebookInstall(deepLinkData2.getTargetUri());
                            scheduleNormalRun();

                        } else {
                            scheduleNormalRun();
                        }



                 // The argument and referrer bundles are only logged. The posted runnable cannot
                 // run before this callback returns, since both share the main thread, so this
                 // logging does not hold up navigation.
                 Bundle argu = deepLinkData2.getArgumentBundle();
                 if (argu != null) {
                     Set keys = argu.keySet();
                     Iterator it = keys.iterator();
                     while (it.hasNext()) {
                         String key = (String) it.next();
                         if (key != null) {
                             if (argu.get(key) != null) {
                                 Log.d("FacebookDefArgument : " + key, "" + argu.get(key).toString());
                             }
                         }
                     }
                 }

                 // Referrer data is walked the same way; keys or values that are null are skipped.
                 Bundle ref = deepLinkData2.getRefererData();
                 if (ref != null) {
                     Set keys = ref.keySet();
                     Iterator it = keys.iterator();
                     while (it.hasNext()) {
                         String key = (String) it.next();
                         if (key != null) {
                             if (ref.get(key) != null) {
                                 Log.d("FacebookDefRefferer : " + key, "" + ref.get(key).toString());
                             }
                         }
                     }
                 }

                    } else {
                        // No deferred link: after logging, the normal launch is scheduled.
                        Log.d("FacebookDef", "LinkDataNull");
                        Log.d("FacebookDefAppLinkData", "" + deepLinkData2);
                        Log.d("FacebookDefDataBFN", "" + String.valueOf(deepLinkData2));
                        scheduleNormalRun();
                    }
            }));
        }
        //Start Save UTM data to preference

        //Get Preference
        SharedPreferences sharedPreferences = this.getBaseContext().getSharedPreferences("PZ_UTM", 0);

        //Save UTM data
        if (ImageUriHolder.getInstance().getImageUri() != null) {

            // Reached only when an entry URI is stored; otherwise the else branch clears the
            // PZ_UTM file, dropping values saved by earlier launches. This runs synchronously
            // right after routing, so in the deferred branch it runs before that callback can
            // store a target URI.
            Uri deepLinkUri = ImageUriHolder.getInstance().getImageUri();
            // Each value stays empty unless its parameter is present with a non-empty value.
            String utmSource = "", utmMedium = "", utmCampaign = "";
            Set<String> queryParameterNames = deepLinkUri.getQueryParameterNames();
            for (String key : queryParameterNames) {
                AppLog.debug("MyApp", "DeepLinKey:" + key);
                AppLog.debug("MyApp", "DeepLinkValue:" + deepLinkUri.getQueryParameter(key));
                if (queryParameterNames != null) {
                    if (key.equals(AnalyticsTracker.utmSource)) {
                        if (!deepLinkUri.getQueryParameter(key).equals("")) {
                            AppLog.debug("MyApp", "UTM_SOURCE:" + deepLinkUri.getQueryParameter(key));
                            utmSource = deepLinkUri.getQueryParameter(key);
                        }
                    } else if (key.equals(AnalyticsTracker.utmCampaign)) {
                        if (!deepLinkUri.getQueryParameter(key).equals("")) {
                            AppLog.debug("MyApp", "UTM_CAMPAIGN:" + deepLinkUri.getQueryParameter(key));
                            utmCampaign = deepLinkUri.getQueryParameter(key);
                        }
                    } else if (key.equals(AnalyticsTracker.utmMedium)) {
                        AppLog.debug("MyApp", "UTM_MEDIUM:" + deepLinkUri.getQueryParameter(key));
                        if (!deepLinkUri.getQueryParameter(key).equals("")) {
                            utmMedium = deepLinkUri.getQueryParameter(key);
                        }
                    }
                }

                //Save all data at once time
                if (!TextUtils.isEmpty(utmSource) && !TextUtils.isEmpty(utmMedium) && !TextUtils.isEmpty(utmCampaign)) {
                    // The three values are saved only once all are known. The check sits inside
                    // the loop, so it passes on the iteration that fills the last of them and on
                    // any later one. If any value is missing, nothing is written and values saved
                    // by an earlier launch remain.
                    sharedPreferences.edit().putString("pz_utm_source", utmSource).apply();
                    sharedPreferences.edit().putString("pz_utm_medium", utmMedium).apply();
                    sharedPreferences.edit().putString("pz_utm_campaign", utmCampaign).apply();
                }

            }

                //Analytic event tracker
                if (!TextUtils.isEmpty(utmSource)) {
                    // Each non-empty value is sent as its own utm event, so a link carrying all
                    // three produces three events.
                    Bundle utmBundle = new Bundle();
                    utmBundle.putString(AnalyticsTracker.source, utmSource);
                    AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.utm, utmBundle);
                }


                if (!TextUtils.isEmpty(utmMedium)) {
                    Bundle utmBundle = new Bundle();
                    utmBundle.putString(AnalyticsTracker.medium, utmMedium);
                    AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.utm, utmBundle);
                }

                if (!TextUtils.isEmpty(utmCampaign)) {
                    Bundle utmBundle = new Bundle();
                    utmBundle.putString(AnalyticsTracker.campaign, utmCampaign);
                    AnalyticsTracker.getInstance().trackEventWithLog(this, AnalyticsTracker.utm, utmBundle);
                }


        } else {
            //Reset Preference
            sharedPreferences.edit().clear().apply();
        }
    }

    /**
     * Asks the server to validate the current member, sending a fresh random request id each call,
     * and navigates from the Retrofit callback, which runs on the main thread on Android.
     */
    private void validateData() {
        Utils.getInstance().logStep("SplashScreenActivityReloadDataValidation");
        String requestId = UUID.randomUUID().toString();
        // The version string sent here is fixed in code and is not read from the build.
        Call<Ref> call = ApiClient.createDefault().getApiService().validateMember(requestId, "6.96.4");
        call.enqueue(new Callback<Ref>() {
            @Override
            public void onResponse(Call<Ref> call, Response<Ref> response) {
                // Any 2xx response counts as a validated member, whether or not it has a body.
                if (response.isSuccessful()) {
                    //count 5 product
                    if (!TextUtils.isEmpty(personalizeNotification) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(dateSending)) {
                        // Personalized path, taken when the push supplied
                        // personalize_notification, ProductID and date_sending. The product id is
                        // written to Firebase under FiveProductNotification, then Receive_ plus
                        // date_sending, then today as dd-MM-yyyy, then the customer id, then
                        // position plus the slot; slot 3 writes the key "position3".
                        // WebviewActivity then opens with the push values.
                        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = new Date();
                        String currentDate = dateFormat.format(date);
                        Ref body = response.body();
                        // Without a body the Firebase write is skipped, but the web screen still
                        // opens.
                        if (body != null) {
                            String customerId = String.valueOf(body.getId());
                            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                            // The write is started without waiting for it to finish, so navigation
                            // below does not depend on its outcome.
                            firebaseDatabase.getReference().child("FiveProductNotification").child("Receive_" + dateSending).child(currentDate).child(customerId).child("position" + fiveProductPosition).setValue(productId);
                        }

                        AppLog.debug("Personalize", "IntentToWeb");
                        Intent intent = new Intent(SplashActivity.this.getBaseContext(), WebviewActivity.class);
                        intent.putExtra("personalize_notification", personalizeNotification);
                        intent.putExtra("personalize_productId", productId);
                        intent.putExtra("date_sending", dateSending);
                        intent.putExtra("five_product_position", fiveProductPosition);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();

                    } else {
                        AppLog.debug("Validation", "GoMain");
                        // A successful response without the personalized extras leads to
                        // MainActivity as a logged-in user, after the exitUser and leaveSplash
                        // events.
                        userInfo = response.body();
                        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.exitUser, new Bundle());
                        AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.leaveSplash, new Bundle());
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("isLogin", true);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }

                } else {
                    // Only 500 and 403 send the user to sign-up or intro, using the same app-link
                    // rule as the launch runnable. Other error codes just log and leave the splash
                    // on screen.
                    if (response.code() == 500 || response.code() == 403) {
                        if (Utils.getInstance().fromAppLink) {
                            AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.leaveSplash, new Bundle());
                            Intent intent = new Intent(SplashActivity.this, OnBoardSignUpActivity.class);
                            SplashActivity.this.startActivity(intent);
                            SplashActivity.this.finish();
                        } else {
                            AnalyticsTracker.getInstance().trackEventWithLog(SplashActivity.this, AnalyticsTracker.leaveSplash, new Bundle());
                            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                            SplashActivity.this.startActivity(intent);
                            SplashActivity.this.finish();
                        }
                    }

                    try {
                        // The error body is read once as a string for the log; an IOException
                        // while reading it is only printed.
                        AppLog.error("SplashActivity", "Call Validate Not Success: " + response.errorBody().string());
                        AppLog.error("SplashActivity", "Call Validate Not Success: " + response.code());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Ref> call, Throwable t) {
                // A network failure is only logged; no navigation follows, so the splash stays
                // open.
                AppLog.error("SplashActivity", "Call Validate Fail: " + t.toString());
            }
        });
    }
}
