/*
 * Drives Facebook sign-in and turns its result into an account on the app's server. The Facebook
 * SDK reports the login to facebookCallback, which fetches the user's profile through a Graph
 * request. If the profile has an email, it is posted via signUpWithFacebook, and
 * facebookLoginCallback either hands the reply to handleLoginResult or retries with a randomised
 * username. Without an email, a dialog collects one and signUpWithEmail registers a plain email
 * account, whose reply lands in signUpCallback. All paths share the activity and the
 * "PZ_FB_ADS_UTM" preferences: the stored campaign tags the server referrer and the analytics
 * events and is cleared once reported, and success opens MainActivity and finishes the current
 * activity.
 */
package com.torrivik.network.login.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.account.SignUpResult;
import com.torrivik.api.account.UserProfile;
import com.torrivik.api.account.ValidationResult;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FacebookLoginHandler {

    /**
     * Host activity, used for preferences, strings, dialogs, toasts and navigation; it is finished
     * once a login succeeds.
     */
    private FragmentActivity activity;
    /**
     * Created once in the constructor and handed out by getCallbackManager; the host must forward
     * its activity results to it for the Facebook SDK to reach a registered callback.
     */
    private CallbackManager callbackManager;

    /**
     * Profile parsed from the Graph reply, kept so a username clash can resend the same data with
     * a new username.
     */
    private UserProfile userInfo;

    //Register facebook login callback
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        // Login succeeded: the Graph "me" request below fetches the profile before anything is
        // sent to the app's server.
        @Override
        public void onSuccess(LoginResult loginResult) {
            AppLog.debug("LoginFacebookResult", "success");

            AppLog.debug("LoginFacebookResult", "" + loginResult.getAccessToken());

            //Handle request user info of login result
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        //Handling graph response

                        Gson gson = new GsonBuilder().create();

                        // Gson maps the Graph JSON into UserProfile; a field absent from the JSON
                        // stays null, and the email check below relies on that.
                        userInfo = gson.fromJson(object.toString(), UserProfile.class);

                        AppLog.debug("name", "" + userInfo.getName());

                        // With an email, register directly; the first attempt keeps the Facebook
                        // display name as the username.
                        if (userInfo.getEmail() != null) {
                            AppLog.debug("FacebookEmail", userInfo.getEmail() + "-");
                            signUpWithFacebook(userInfo, false);
                        } else {
                            // No email: ask for one and register through the email sign-up path
                            // instead, which sends neither the Facebook id nor the profile. The
                            // analytics event counts how often this happens.
                            showEmailDialog(activity, "Email", "EmailAddress");
                            AppLog.debug("FacebookEmailNon", userInfo.getEmail() + "-");
                            Bundle bundle = new Bundle();
                            bundle.putString("nonEmail", "1");
                            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookNonEmail, bundle);
                        }


                    } catch (Exception e) {

                    }
                }
            });
            Bundle parameters = new Bundle();
            // Only the listed fields come back from the Graph request, so anything UserProfile
            // reads beyond them stays null.
            parameters.putString("fields", "id,first_name,last_name,email,gender,birthday,name");
            request.setParameters(parameters);
            // Runs asynchronously; the flow continues in onCompleted above.
            request.executeAsync();
        }

        // Cancel and error are only logged; the user stays on the current screen with no message.
        @Override
        public void onCancel() {
            AppLog.debug("LoginFacebookResult", "cancel");
        }

        @Override
        public void onError(FacebookException error) {
            AppLog.debug("LoginFacebookResult", "error");
            AppLog.debug("LoginFacebookResult", "error" + error.toString());
        }
    };

    //Handles the response of the sign up with facebook API

    private retrofit2.Callback<SignUpResult> facebookLoginCallback = new retrofit2.Callback<SignUpResult>() {
        // Server reply to loginWithFacebook. A 2xx body goes to handleLoginResult; otherwise the
        // error body is parsed for field errors.
        @Override
        public void onResponse(Call<SignUpResult> call, Response<SignUpResult> response) {
            AppLog.debug("callbackLoginWithFacebookToPZ", "yeah");
            if (response.isSuccessful()) {
                SignUpResult model = response.body();

                handleLoginResult(model);
            } else {
                AppLog.error("FacebookLoginError", response.code() + ":" + response.message());

                try {
                    SignUpResult result = ResponseConverter.parseErrorBody(response);
                    // An email error is shown to the user verbatim as a toast, and no retry
                    // follows.
                    if (result.getEmailError() != null) {
                        AppLog.error("FacebookError", "duplicate email");
                        Toast.makeText(activity.getBaseContext(), "" + result.getEmailError(), Toast.LENGTH_SHORT).show();
                    } else if (result.getUsernameError() != null) {
                        AppLog.error("FacebookError", "UsernameError");
                        signUpWithFacebook(userInfo,true);
                    } else {
                        AppLog.error("FacebookError", "Else");
                    }

                } catch (Exception e) {
                    // A failure to parse the error body is only logged; the user sees nothing.
                    AppLog.error("FacebookLoginError", "Exception");
                }

            }
        }

        // Network or conversion failure: logged only, with no retry.
        @Override
        public void onFailure(Call<SignUpResult> call, Throwable t) {
            // Log error here since request failed
            AppLog.error("failure", "" + t.getMessage());
        }
    };

    /**
     * Server reply to signUp from the email-dialog path. Only a successful body with a positive id
     * counts as a new account; zero, negative or unsuccessful replies do nothing visible.
     */
    retrofit2.Callback<ValidationResult> signUpCallback = new retrofit2.Callback<ValidationResult>() {
        @Override
        public void onResponse(retrofit2.Call<ValidationResult> call, Response<ValidationResult> response) {
            if (response.isSuccessful()) {
                AppLog.debug("SignUp", "Success");
                ValidationResult result = response.body();
                AppLog.debug("userID", "" + result.getId());

                if (result.getId() > 0) {

                    // Three sign-up events are logged, each tagged as an email sign-up.
                    Bundle bundle = new Bundle();
                    bundle.putString("Email", "1");
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.activeEventAbTestNewSignUpDesign, bundle);

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("Email", "1");
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUp, bundle1);

                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUpEmail, new Bundle());

                    // When a campaign is stored in "PZ_FB_ADS_UTM", it is reported once and then
                    // the whole file is cleared, so later logins are not attributed again.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);

                    String campaign = sharedPreferences.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");

                    if (!TextUtils.isEmpty(campaign)) {
                        Bundle params = new Bundle();
                        params.putString("SignUp", "Email");
                        params.putString("Source", "" + campaign);

                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookInstall, params);

                        // Event names use underscores instead of hyphens; for example, campaign
                        // 'spring-sale' logs 'FBInstall_spring_sale'.
                        String cam = (campaign != null) ? campaign.replace("-", "_") : "";

                        AnalyticsTracker.getInstance().trackEventWithLog(activity, "FBInstall_" + cam, null);
                        sharedPreferences.edit().clear().apply();
                    }


                    // Stores the new user id under the app preferences key before opening
                    // MainActivity with isLogin set. The activity is then finished so Back does
                    // not return to sign-up.
                    if (activity != null) {
                        SharedPreferences prefs = activity.getSharedPreferences(
                                activity.getString(R.string.prefs_app), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putInt(activity.getString(R.string.user_id), result.getId());
                        editor.apply();

                        //open Main Activity
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("isLogin", true);
                        activity.startActivity(intent);

                        activity.finish();
                    }


                }
            }

        }

        @Override
        public void onFailure(Call<ValidationResult> call, Throwable t) {
            AppLog.debug("Failure SignUp", "" + t.getMessage());
        }
    };

    /**
     * Builds a non-cancelable dialog with a single email field. The positive button's listener is
     * re-attached after show(), so a click runs okListener without the default auto-dismiss. The
     * dialog therefore stays open while the input is empty or invalid, and closes only on Cancel
     * or after a valid address is submitted.
     */
    private void showEmailDialog(final Activity activity, String title, String hintMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title);
        final EditText emailInput = new EditText(activity);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.setHint(hintMessage);
        // 16 dp of padding on every side, converted to pixels for this device.
        emailInput.setPadding(
                Utils.getInstance().dpToPx(16.0F),
                Utils.getInstance().dpToPx(16.0F),
                Utils.getInstance().dpToPx(16.0F),
                Utils.getInstance().dpToPx(16.0F)
        );
        builder.setView(emailInput);

        builder.setCancelable(false);
        // Every press logs a submit event, even when validation fails, so the event counts taps
        // rather than accepted submissions.
        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("Submit", "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookNonEmail, bundle);
                String email = emailInput.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    emailInput.setError(activity.getString(R.string.error_email_required));
                } else {
                    if (TextUtils.isEmpty(email)) {
                        emailInput.setError(activity.getString(R.string.error_email_required));
                        emailInput.requestFocus();
                    } else {
                        // Only an address that passes isValidEmail reaches signUpWithEmail. The
                        // dialog is dismissed once the request is queued, not once it succeeds.
                        if (!Utils.getInstance().isValidEmail(email)) {
                            emailInput.setError(activity.getString(R.string.error_email_invalid));
                            emailInput.requestFocus();
                        } else {
                            AppLog.debug("JoinClick", "Yes");
                            signUpWithEmail(activity, false, emailInput);
                            dialog.dismiss();
                        }
                    }
                }

            }
        };
        builder.setPositiveButton(activity.getString(R.string.ok), okListener);

        // Cancel logs its own event and closes the dialog; no sign-up request is sent.
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("Cancel", "1");
                AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookNonEmail, bundle);
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object and show it
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns the button only after show(), so this override must come after it. It
        // calls okListener directly, bypassing AlertDialog's dismiss-on-click.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Posts the Facebook profile to loginWithFacebook. The reply goes to facebookLoginCallback,
     * which may call back here with changeUsername true.
     */
    private void signUpWithFacebook(UserProfile profile, boolean changeUsername) {
        String facebook_id = profile.getId();
        String firstName = profile.getFirstName();
        String lastName = profile.getLastName();
        String email = profile.getEmail();
        String gender = profile.getGender();
        String birthday = profile.getBirthday();
        String userName = profile.getName();
        if (changeUsername) {
            Random random = new Random();
            // Four separate digits from 0 to 9, so the suffix is always four characters, including
            // leading zeros; for example, 0, 4, 0, 7 gives '0407'.
            userName = userName + random.nextInt(10) + random.nextInt(10) + random.nextInt(10) + random.nextInt(10);

        }

        SharedPreferences prefs = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);
        String campaignValue = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
        // Without a stored campaign, the referrer is the plain Android referrer string. With one,
        // it is the Facebook sign-up referrer joined to the campaign by '-'.
        if (campaignValue.isEmpty()) {
            ApiClient.createDefault().getApiService().loginWithFacebook(
                    facebook_id,
                    email,
                    userName,
                    firstName,
                    lastName,
                    gender,
                    birthday,
                    activity.getString(R.string.referrer_android)
            ).enqueue(facebookLoginCallback);
        } else {
            String campaign = activity.getString(R.string.refferrer_facebook_signup) + "-" + campaignValue;
            // The combined referrer is cut to its first 30 characters; for example, a 42-character
            // value keeps characters 0 to 29 and drops the last 12.
            if (campaign.length() > 30) {
                campaign = campaign.substring(0, 30);
            }
            ApiClient.createDefault().getApiService().loginWithFacebook(
                    facebook_id,
                    email,
                    userName,
                    firstName,
                    lastName,
                    gender,
                    birthday,
                    campaign
            ).enqueue(facebookLoginCallback);
        }
    }

    /**
     * Registers an email-only account from the dialog input; the reply goes to signUpCallback.
     */
    private void signUpWithEmail(final Activity activity, boolean addRandom, EditText emailText) {
        String email = emailText.getText().toString();
        // The second argument has every '@' removed, so 'ann@mail' becomes 'annmail'; with
        // addRandom, four random digits are appended to it as well.
        String emailWithoutAt = email.replaceAll("@", "");

        Random random = new Random();
        // The username is the full email plus four random digits, so it always keeps the '@'.
        String userName = email + random.nextInt(10) + random.nextInt(10) + random.nextInt(10) + random.nextInt(10);

        if (addRandom) {
            emailWithoutAt = emailWithoutAt + random.nextInt(10) + random.nextInt(10) + random.nextInt(10) + random.nextInt(10);

        }

        SharedPreferences prefs = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);
        String cam = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");

        // Same referrer rule as signUpWithFacebook, but with the email sign-up prefix, and also
        // capped at 30 characters.
        String campaign = activity.getString(R.string.referrer_android);
        if (!TextUtils.isEmpty(cam)) {
            campaign = activity.getString(R.string.refferrer_email_signup) + "-" + cam;
            if (campaign.length() > 30) {
                campaign = campaign.substring(0, 30);
            }
        }

        ApiClient.createDefault().getApiService().signUp(email, emailWithoutAt, userName, true, campaign).enqueue(signUpCallback);

    }

    /**
     * Only stores the activity and creates the callback manager. No login starts until the host
     * wires up getFacebookCallback and getCallbackManager.
     */
    public FacebookLoginHandler(FragmentActivity activity, Fragment fragment) {
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();

    }

    public FacebookCallback<LoginResult> getFacebookCallback() {
        return facebookCallback;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Finishes handling a Facebook login reply. A non-zero id opens MainActivity and finishes this
     * activity, but the analytics below run regardless, including for an id of 0.
     */
    public void handleLoginResult(SignUpResult handleLoginResult) {

        if (handleLoginResult.getId() != 0) {
            //Start Main Activity
            Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
            intent.putExtra("isLogin", true);
            activity.startActivity(intent);
            activity.finish();
        }

        SharedPreferences prefs = activity.getSharedPreferences("PZ_FB_ADS_UTM", 0);
        String campaign = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
        Bundle loginParams = new Bundle();
        Bundle adsParams = new Bundle();
        Bundle fLoginParam = new Bundle();
        fLoginParam.putString("Facebook", "1");
        // getSignUp() equal to 1 selects the new-account events; any other value selects the
        // returning-login events.
        if (handleLoginResult.getSignUp() == 1) {
            Bundle fBParam = new Bundle();
            fBParam.putString("Facebook", "1");
            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.activeEventAbTestNewSignUpDesign, fBParam);

            if (!TextUtils.isEmpty(campaign)) {
                loginParams.putString("SignUp", "Facebook");
                loginParams.putString("Source", "" + campaign);


                // The ads parameter pairs the campaign with the user id; for example, campaign
                // 'spring-sale' and id 57 give 'spring-sale-57'.
                adsParams.putString("SignUp", String.valueOf(campaign + "-" + handleLoginResult.getId()));
            }
            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUp, fLoginParam);
            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUpFacebook, new Bundle());

            // When analyticsReady is set, logPurchaseEvent is called for a new account and
            // logSignupEvent for a returning one. Otherwise logUtmCampaignEvent is called with
            // false here and true in the login branch.
            if (Utils.getInstance().analyticsReady) {
                Utils.getInstance().logPurchaseEvent(AnalyticsTracker.facebookLabel);
            } else {
                Utils.getInstance().logUtmCampaignEvent(activity, AnalyticsTracker.facebookLabel, false);
            }
        } else {
            if (Utils.getInstance().analyticsReady) {
                Utils.getInstance().logSignupEvent(AnalyticsTracker.facebookLabel);
            } else {
                Utils.getInstance().logUtmCampaignEvent(activity, AnalyticsTracker.facebookLabel, true);
            }

            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newLogin, fLoginParam);
            if (!TextUtils.isEmpty(campaign)) {
                loginParams.putString("Login", "Facebook");
                loginParams.putString("Source", "" + campaign);

                adsParams.putString("Login", String.valueOf(campaign + "-" + handleLoginResult.getId()));
            }
        }
        // Sends the install event with whichever of SignUp or Login was filled above, the
        // FBInstall_ event and the ads event, then clears the campaign file.
        if (!TextUtils.isEmpty(campaign)) {
            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookInstall, loginParams);

            String cam = (campaign != null) ? campaign.replace("-", "_") : "";

            AnalyticsTracker.getInstance().trackEventWithLog(activity, "FBInstall_" + cam, null);
            AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookAds, adsParams);
            prefs.edit().clear().apply();
        }
    }
}
