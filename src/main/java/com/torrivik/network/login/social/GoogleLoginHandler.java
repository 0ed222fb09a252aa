/*
 * Drives Google sign-in and registers or logs in the resulting account on the app's server.
 * buildApiClient must run first to create the GoogleApiClient, which startSignIn uses to launch
 * the account picker and stopGoogleClient releases. The host passes the picker's outcome to
 * handleSignInResult. A successful account is sent by signUpWithGoogle, and googleLoginCallback
 * either opens MainActivity and reports analytics or, on a username clash, resends with a
 * generated username. Like the Facebook handler, it reads and then clears the campaign stored in
 * the "PZ_FB_ADS_UTM" preferences.
 */
package com.torrivik.network.login.social;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.account.SignUpReply;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Random;

import retrofit2.Callback;
import retrofit2.Response;

public class GoogleLoginHandler {

    /**
     * Host activity: it owns the auto-managed client and is finished after a successful login.
     */
    private FragmentActivity activity;
    /**
     * Fragment that launches the sign-in intent, so the picker's result arrives in its
     * onActivityResult.
     */
    private Fragment fragment;
    /**
     * Null until buildApiClient runs; startSignIn and stopGoogleClient both dereference it.
     */
    private GoogleApiClient apiClient;
    /**
     * Last signed-in account, kept so a username clash can resend the same account.
     */
    private GoogleSignInAccount signInAccount;

    public GoogleLoginHandler(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Connection failures are only logged; nothing is shown to the user.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionListener = new GoogleApiClient.OnConnectionFailedListener() {

        @Override
        public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
            AppLog.debug("ConnectionFail", "T_T");
        }
    };

    /**
     * Requests the email scope on top of default sign-in, because the email is sent to the server
     * and used to build a username. enableAutoManage ties connecting and disconnecting to the
     * activity's lifecycle; stopGoogleClient removes that link.
     */
    public void buildApiClient() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN);

        builder.requestEmail();

        GoogleSignInOptions googleSignInOptions = builder.build();

        GoogleApiClient.Builder buBuilder = new GoogleApiClient.Builder(activity.getBaseContext());
        buBuilder.enableAutoManage(activity, connectionListener);
        buBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, googleSignInOptions);

        apiClient = buBuilder.build();
    }

    /**
     * A null result is ignored. A failure shows a toast; a success stores the account and sends it
     * without a username.
     */
    public void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        if (result != null) {
            AppLog.debug("SignUpMain", "handleSignInResult:" + result.isSuccess());
            AppLog.debug("statusCocde", "" + result.getStatus());
            if (result.isSuccess()) {
                signInAccount = result.getSignInAccount();

                AppLog.debug("acctEmail", "" + signInAccount.getEmail());

                signUpWithGoogle(signInAccount, false);

            } else {
                AppLog.debug("result fail", "T_T");
                Toast.makeText(activity.getBaseContext(), activity.getString(R.string.signup_cannot_login_with_google), Toast.LENGTH_SHORT).show();
            }
        }

    }

    //Handles the server response to the Google sign in data

    Callback<SignUpReply> googleLoginCallback = new Callback<SignUpReply>() {
        // A 2xx reply with a non-zero id opens MainActivity, but the analytics below run even when
        // the id is 0. getSignUp() equal to 1 marks a new account.
        @Override
        public void onResponse(retrofit2.Call<SignUpReply> call, Response<SignUpReply> response) {
            if (response.isSuccessful()) {
                AppLog.debug("googleLogin", "success" + response.raw().toString());
                SignUpReply signUpReply = response.body();
                if (signUpReply.getId() != 0) {
                    //Start Main Activity
                    Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
                    intent.putExtra("isLogin", true);
                    activity.startActivity(intent);

                    activity.finish();
                }
                SharedPreferences prefs = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);

                String campaign = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
                Bundle loginParams = new Bundle();
                Bundle gParam = new Bundle();
                gParam.putString("Google", "1");
                if (signUpReply.getSignUp() == 1) {
                    Bundle fBParam = new Bundle();
                    fBParam.putString("Google", "1");
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.activeEventAbTestNewSignUpDesign, fBParam);

                    // Unlike the Facebook path, SignUp or Login is always put into loginParams,
                    // but the bundle is only sent when a campaign exists.
                    loginParams.putString("SignUp", "Google");
                    if (!TextUtils.isEmpty(campaign)) {

                        loginParams.putString("Source", "" + campaign);
                    }
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUp, gParam);
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUpGoogle, new Bundle());
                    if (Utils.getInstance().analyticsReady) {
                        Utils.getInstance().logPurchaseEvent(AnalyticsTracker.googleLabel);
                    } else {
                        Utils.getInstance().logUtmCampaignEvent(activity, AnalyticsTracker.googleLabel, false);
                    }
                } else {

                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newLogin, gParam);

                    loginParams.putString("Login", "Google");
                    if (!TextUtils.isEmpty(campaign)) {

                        loginParams.putString("Source", "" + campaign);

                    }
                    if (Utils.getInstance().analyticsReady) {
                        Utils.getInstance().logSignupEvent(AnalyticsTracker.googleLabel);
                    } else {
                        Utils.getInstance().logUtmCampaignEvent(activity, AnalyticsTracker.googleLabel, true);
                    }
                }
                // Reports the install event and the FBInstall_ event, with hyphens turned into
                // underscores, once, and then clears the campaign file; this path sends no ads
                // event.
                if (!TextUtils.isEmpty(campaign)) {
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookInstall, loginParams);

                    String cam = (campaign != null) ? campaign.replace("-", "_") : "";

                    AnalyticsTracker.getInstance().trackEventWithLog(activity, "FBInstall_" + cam, null);
                    prefs.edit().clear().apply();
                }

            } else {
                AppLog.debug("googleLogin", "error");
                // The error body is parsed into SignUpReply. An email error is shown as a toast, a
                // username error resends with a generated username, and anything else is dropped
                // silently.
                SignUpReply signUpReply = ResponseConverter.parseBody(response);

                if (signUpReply.getEmailError() != null) {
                    Toast.makeText(activity.getBaseContext(), "" + signUpReply.getEmailError(), Toast.LENGTH_SHORT).show();
                } else if (signUpReply.getUsernameError() != null) {
                    {
                        signUpWithGoogle(signInAccount,true);
                    }
                }
            }
        }

        // Transport failure: logged only, with no retry and no message.
        @Override
        public void onFailure(retrofit2.Call<SignUpReply> call, Throwable t) {
            AppLog.debug("googleLogin", "failure");
        }
    };

    /**
     * Sends the account to loginWithGoogle, or, when changeUsername is set, to
     * loginWithGoogleProfile with a generated username.
     */
    private void signUpWithGoogle(GoogleSignInAccount acct, boolean changeUsername) {
        String google_id = acct.getId();
        String email = acct.getEmail();
        String userName = "";
        if (changeUsername) {

            Random random = new Random();
            // The generated name is the part of the email before the first '@' plus four random
            // digits; for example, 'ann' with 3, 9, 0, 7 gives 'ann3907'. Each retry starts again
            // from the email, so suffixes never stack.
            userName = email.substring(0, email.indexOf("@"));
            userName = userName + random.nextInt(10) + random.nextInt(10) + random.nextInt(10) + random.nextInt(10);
        }

        Uri photoUrl = acct.getPhotoUrl();
        // Accounts without a profile photo send the app's default avatar URL from resources
        // instead.
        if (photoUrl == null) {
            photoUrl = Uri.parse(activity.getString(R.string.signup_image_avatar_url));
        }
        AppLog.debug("PhotoUrl", photoUrl.toString());
        SharedPreferences prefs = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);
        String cam = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");

        // The referrer is the Android referrer, or the Google sign-up prefix plus '-' plus the
        // stored campaign, cut to its first 30 characters.
        String campaign = activity.getString(R.string.referrer_android);
        if (!TextUtils.isEmpty(cam)) {
            campaign = activity.getString(R.string.refferrer_google_signup) + "-" + cam;
            if (campaign.length() > 30) {
                campaign = campaign.substring(0, 30);
            }
        }
        if (!changeUsername) {
            ApiClient.createDefault().getApiService().loginWithGoogle(google_id, campaign, email, photoUrl.toString()).enqueue(googleLoginCallback);
        } else {
            ApiClient.createDefault().getApiService().loginWithGoogleProfile(google_id, campaign, email, photoUrl.toString(), userName).enqueue(googleLoginCallback);
        }


    }

    /**
     * Needs buildApiClient first. The picker is started from the fragment with request code 10000,
     * so its result must be matched by that code in the fragment's onActivityResult.
     */
    public void startSignIn() {

        Intent signUpIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(apiClient);
        fragment.startActivityForResult(signUpIntent, 10000);
    }

    /**
     * Releases the auto-managed link to the activity and then disconnects the client.
     */
    public void stopGoogleClient() {
        apiClient.stopAutoManage(activity);
        apiClient.disconnect();
    }
}
