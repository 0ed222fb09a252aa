/*
 * Holds the event and parameter name strings the app reports, plus a lazily created singleton that
 * forwards events and user properties to Firebase Analytics and Facebook App Events. Every sending
 * method checks Utils.getInstance().isEnabled() and sends nothing when it returns true, while the
 * local Log and AppLog output in the event methods still runs. trackEventWithLog is the shared
 * path: logEvent delegates to it, and trackPurchase calls it twice before its own purchase call.
 * trackEvent repeats the same steps without the plain Log line for the name. The Firebase handle
 * and context are captured once, when getInstance first builds the object.
 */
package com.torrivik.manager.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.torrivik.manager.AppBootstrap;
import com.torrivik.manager.StringState;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Set;

public class AnalyticsTracker {

    public static String separator = " ";

    public static String homeTabImpression = "HomeTabImpression";
    public static String homeTabImpressionId = "HomeTabImpressionID";
    public static String forYouImpression = "ForYouImpression";
    public static String forYouClickToMerchant = "ForYouClickToMerchant";
    public static String slidingBanner = "SlidingBanner";

    public static String megaCategory = "MegaCategory";
    public static String officialBrand = "officialBrand";
    public static String trendingKeyword = "trendingKeyword";
    public static String trendingBrand = "trendingBrand";
    public static String trendingMerchant = "trendingMerchant";
    public static String recent = "recent";
    public static String hotDealPositionClick = "HotDealPositionClick";
    public static String token = "Token";
    public static String homeTabRecommendClick = "HomeTabRecommendClick";
    public static String homeTabRecommendImpression = "HomeTabRecommendImpression";

    public static String search ="Search";
    public static String product ="product";
    public static String category ="category";
    public static String brand ="brand";
    public static String merchant ="merchant";
    public static String searchLayout ="SearchLayout";
    public static String list ="List";
    public static String grid ="Grid";

    public static String readReview ="ReadReview";
    public static String gotoMerchant ="GotoMerchant";

    public static String viewAllNews ="ViewAllNews";
    public static String readNews ="ReadNews";
    public static String viewAllGuide ="ViewAllGuide";
    public static String readGuide ="ReadGuide";
    public static String viewReviewImage ="ViewReviewImage";
    public static String viewAllQa ="ViewAllQA";
    public static String viewQaImage ="ViewQAImage";
    public static String viewCommunity ="ViewCommunity";
    public static String community ="Community";
    public static String communityView ="CommunityView";
    /**
     * The trailing underscore is part of the stored value, as it is in
     * fiveProductNotificationOpen.
     */
    public static String communityViewTab ="CommunityViewTab_";
    public static String communityViewVideo ="CommunityViewVideo";

    public static String newSignUp ="NewSignUp";
    public static String newLogin ="NewLogin";
    public static String newSignUpEmail ="NewSignUpEmail";
    public static String newSignUpFacebook ="NewSignUpFacebook";
    public static String newSignUpGoogle ="NewSignUpGoogle";
    public static String activeEventAbTestNewSignUpDesign ="ActiveEventABTestNewSignUpDesign";

    public static String exitUser ="ExitUser";
    public static String leaveSplash ="LeaveSplash";

    /**
     * Event name trackPurchase sends with currency THB and value 1.
     */
    public static String ecommercePurchase ="ecommerce_purchase";
    public static String facebookInstall ="FacebookInstall";
    public static String install ="install";
    public static String register_month ="register_month";
    public static String likeFacebookPage ="LikeFacebookPage";
    public static String view ="View";
    public static String click = "Click";

    public static String campaign = "Campaign";
    public static String show = "Show";
    public static String nonCreditCard ="NonCreditCard";
    public static String submitCreditCard ="SubmitCreditCard";

    /**
     * Holds the same text as click, so logging either name produces an identical event.
     */
    public static String clickAction ="Click";
    public static String fiveProductNotificationOpen ="FiveProductNotificationOpen_";
    public static String fiveProductNotificationReceive ="FiveProductNotificationReceive";
    public static String redeem ="Redeem";
    public static String mysteryBox ="MysteryBox";
    public static String toStore ="ToStore";
    public static String facebookAds ="FacebookAds";
    public static String openNotification ="OpenNotification";

    public static String redeemHotDeal ="RedeemHotDeal";
    public static String survey ="Survey";
    public static String clickSurvey ="ClickSurvey";

    public static String submitQa ="SubmitQA";
    public static String readQaReply ="ReadQAReply";
    public static String clickComparePrice ="ClickComparePrice";
    public static String searchReview ="SearchReview";

    public static String appIndexingLinkId ="AppIndexingLinkID";
    public static String appIndexingLinkTh ="AppIndexingLinkTH";


    public static String utm ="UTM";
    public static String utmSource = "utm_source";
    public static String utmMedium = "utm_medium";
    public static String utmCampaign = "utm_campaign";

    /**
     * trackPurchase uses this as the parameter key for the StringState text.
     */
    public static String referrer ="Referrer";
    public static String appLaunch ="AppLaunch";
    public static String source ="Source";
    public static String medium ="Medium";

    public static String google ="google";
    public static String facebook ="facebook";
    public static String email ="email";

    public static String review2CampaignImpression ="Review2CampaignImpression";
    public static String review2CampaignSlidingBanner ="Review2CampaignSlidingBanner";
    public static String facebookNonEmail ="FacebookNonEmail";

    public static String fbAdsLoginEmailS = "FbAdsLogin_Email_S";
    public static String fbAdsSignupEmailS = "FbAdsSignup_Email_S";
    public static String fbAdsLoginFacebookS = "FbAdsLogin_Facebook_S";
    public static String fbAdsSignupFacebookS = "FbAdsSignup_Facebook_S";
    public static String fbAdsLoginGoogleS = "FbAdsLogin_Google_S";
    public static String fbAdsSignupGoogleS = "FbAdsSignup_Google_S";

    public static String onboardIm = "onboard_im";

    public static String onboardFbLoginClick = "onboard_fb_login_ck";
    public static String onboardFbLoginSuccess = "onboard_fb_login_success";
    public static String onboardFbSignupSuccess = "onboard_fb_signup_success";

    public static String onboardGgLoginClick = "onboard_gg_login_ck";
    public static String onboardGgLoginSuccess = "onboard_gg_login_success";
    public static String onboardGgSignupSuccess = "onboard_gg_signup_success";

    public static String onboardLoginEmailClick = "onboard_login_email_ck";
    public static String onboardLoginEmailSuccess = "onboard_login_email_success";

    public static String onboardSignupEmailClick = "onboard_signup_email_ck";
    public static String onboardSignupEmailSuccess = "onboard_signup_email_success";


    public static String userMegaCategory = "UserMegaCategory";
    public static String userGender = "UserGender";
    public static String subscribe = "Subscribe";


    public static String fbAdsLoginClickEmail = "FbAdsLoginClick_Email";
    public static String fbAdsLoginClickFacebook = "FbAdsLoginClick_Facebook";
    public static String fbAdsLoginClickGoogle = "FbAdsLoginClick_Google";

    /*
     * Other names the callers use for the constants above.
     */
    public static String googleLabel = google;
    /**
     * Each alias copies the referenced field's value when the class initializes. Because these
     * fields are not final, reassigning the original later leaves the alias holding the old
     * string.
     */
    public static String facebookLabel = facebook;
    public static String emailLabel = email;
    public static String registerMonth = register_month;
    public static String deepLinkThailand = appIndexingLinkTh;
    public static String deepLinkIndonesia = appIndexingLinkId;
    /**
     * Unlike its neighbours, this is a new literal rather than a copy of an earlier field.
     */
    public static String deferredAppLink = "DeferredAppLink";
    public static String EVENT_TAB_IMPRESSION_TH = homeTabImpression;
    public static String EVENT_TAB_IMPRESSION_ID = homeTabImpressionId;
    public static String EVENT_FOR_YOU_CATEGORY = forYouImpression;
    public static String EVENT_BUY_WITH_POINT = redeemHotDeal;
    public static String PARAM_GO_MERCHANT = toStore;
    public static String PARAM_VIEW = view;
    public static String PARAM_REDEEM = redeem;
    public static String COMMUNITY_EVENT = community;
    public static String GUIDE_PARAM = readGuide;
    public static String NEWS_TITLE_PARAM = readNews;
    public static String clickEvent = click;
    /**
     * These three copy the login-success names. Logging onboardFbPurchase therefore sends the same
     * event name as onboardFbLoginSuccess, and the same holds for the Google and email pairs.
     */
    public static String onboardFbPurchase = onboardFbLoginSuccess;
    public static String onboardGgPurchase = onboardGgLoginSuccess;
    public static String onboardEmailPurchase = onboardLoginEmailSuccess;





    /**
     * Context taken from AppBootstrap, reused for every Facebook logger this class creates.
     */
    private Context context;
    /**
     * Firebase Analytics handle bound to that context; all Firebase events and user properties go
     * through it.
     */
    private FirebaseAnalytics analytics;
    /**
     * The single shared tracker, null until the first getInstance call.
     */
    private static AnalyticsTracker instance;


    /**
     * Creates the tracker on first use and returns the same object afterwards. The first call
     * therefore fixes the context and Firebase handle for the rest of the process.
     */
    public static AnalyticsTracker getInstance(){
        if( instance == null ) instance = new AnalyticsTracker();
        return instance;
    }

    /**
     * Private, so instances come only from getInstance. Reads the context AppBootstrap holds at
     * that moment and passes it to FirebaseAnalytics.getInstance.
     */
    private AnalyticsTracker(){
        context = AppBootstrap.getInstance().getContext();
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Writes the name to AppLog and to Log and sends the event to both analytics back ends when
     * sending is allowed. It then logs every parameter key and value under the TrackKey and
     * TrackValue tags.
     */
    public void trackEventWithLog(Activity activity, String eventName, Bundle params){
        AppLog.debug("TrackEvent",eventName);
        Log.d("TrackEvent",eventName);
        // Sending happens only when isEnabled() is false; the logging before and after runs in
        // both cases.
        if(!Utils.getInstance().isEnabled()){
            analytics.logEvent(eventName,params);
            // A new AppEventsLogger is built on each call from the stored context, and the same
            // params Bundle goes to both back ends.
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, params);
        }
        // Null or empty params skip the key dump. Each value is concatenated with an empty string,
        // so a null value prints as "null" instead of throwing.
        if (params != null && params.keySet() != null && params.keySet().size() > 0) {
            Set<String> keys = params.keySet();
            for (String key: keys) {
                Log.d("TrackKey",key);
                Log.d("TrackValue",""+params.get(key));
            }
        }
    }

    /**
     * Passes the same arguments straight on, so any change to trackEventWithLog applies here too.
     */
    public void logEvent(Activity activity, String eventName, Bundle params){
        trackEventWithLog(activity, eventName, params);
    }

    /**
     * Same steps as trackEventWithLog, minus the plain Log line for the event name and without an
     * activity. PzFirebaseMessagingService calls this form from its service context.
     */
    public void trackEvent(String eventName, Bundle params){
        AppLog.debug("TrackEvent",eventName);
        if(!Utils.getInstance().isEnabled()){
            analytics.logEvent(eventName,params);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            logger.logEvent(eventName, params);
        }
        if (params != null && params.keySet() != null && params.keySet().size() > 0) {
            Set<String> keys = params.keySet();
            for (String key: keys) {
                Log.d("TrackKey",key);
                Log.d("TrackValue",""+params.get(key));
            }
        }
    }

    /**
     * Hands the category, action and label to the AnalyticsTracker in com.torrivik.analytics, a
     * different class with the same simple name. It does so only when isEnabled() is false.
     */
    public void trackOutboundClick(Activity activity,String category, String action,String label){
        if(!Utils.getInstance().isEnabled()){
            com.torrivik.analytics.AnalyticsTracker.getInstance().trackEvent(activity,category,action,label);
        }
    }

    /**
     * Sets a Firebase user property only; nothing goes to Facebook and nothing is logged locally.
     */
    public void setUserProperty(String key, String value){
        if(!Utils.getInstance().isEnabled()){
            analytics.setUserProperty(key,value);
        }
    }

    /**
     * Reports one merchant visit as three records: a GotoMerchant event carrying the StringState
     * text under Referrer, an ecommerce_purchase event with currency THB and value 1, and a
     * Facebook purchase of 1 THB.
     */
    public void trackPurchase(Activity activity){
        AppLog.debug("Tracker","trackPurchase:GOTO_MERCHANT_EVENT");
        if(!Utils.getInstance().isEnabled()){
            // Read once per call. Whatever StringState holds at this moment, including null, is
            // stored as the Referrer value.
            String reffererStr = StringState.getInstance().getText();

            Bundle params1 = new Bundle();
            params1.putString(referrer, reffererStr);
            // Goes through the singleton and trackEventWithLog, which checks isEnabled() again and
            // also sends this event to Facebook as a custom event.
            getInstance().trackEventWithLog(activity, gotoMerchant, params1);

            Bundle params = new Bundle();
            // Every call reports the fixed value 1 in THB. Summing the value across events
            // therefore gives the number of calls, not an amount spent.
            params.putString(FirebaseAnalytics.Param.CURRENCY, "THB");
            params.putInt(FirebaseAnalytics.Param.VALUE, 1);
            getInstance().trackEventWithLog(activity, ecommercePurchase, params);

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Separate from the ecommerce_purchase custom event above, so Facebook gets both a
            // custom event and a standard purchase for each call. Currency.getInstance accepts THB
            // as an ISO 4217 code.
            logger.logPurchase(new BigDecimal(1), Currency.getInstance("THB"));
        }
    }
}
