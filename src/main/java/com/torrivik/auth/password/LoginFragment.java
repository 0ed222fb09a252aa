/*
 * Signs a user in by email and password, or through Google or Facebook, and opens the main screen
 * on success. initViews wires each button to its listener and creates the Google and Facebook
 * helpers. The lifecycle methods and onActivityResult rely on those helpers already existing.
 * Email login validates the fields, calls loginWithEmail, records analytics and any stored
 * campaign attribution, then starts MainActivity and finishes the host activity. Social logins
 * start through the helpers or the Facebook LoginManager and come back through onActivityResult,
 * which forwards the results to those helpers.
 */
package com.torrivik.auth.password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.account.UserId;
import com.torrivik.api.ApiClient;
import com.torrivik.network.login.social.FacebookLoginHandler;
import com.torrivik.network.login.social.GoogleLoginHandler;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import java.io.IOException;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Responsible for login user's into application.
 * Login could be accomplished as regular way with login-password combination and via social networks such as Google and Facebook.
 *
 */
public class LoginFragment extends Fragment {

    // UI References.
    private EditText emailField;
    private EditText passwordField;
    private Button resetPwdButton;
    private Button loginButton;
    private Button googleLoginButton;

    /**
     * There are two Facebook entry points. One is the SDK's LoginButton, registered with the
     * helper's callback. The other is a plain button that starts the same flow through
     * LoginManager with the same permission list.
     */
    private LoginButton facebookLoginButton;
    private Button customFacebookButton;

    // Google sign in helper
    private GoogleLoginHandler googleSignInHelper;

    // Facebook sign in helper
    private FacebookLoginHandler facebookHelper;

    /**
     * Default constructor instance.
     *
     * @return a new fragment with empty arguments.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        // The arguments stay empty; this fragment reads none.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fires when fragment's been created.
     * @param savedInstanceState The saved state, if any.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates and returns the view hierarchy associated with the fragment.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Returns the view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.fragment_login, container, false);
        initViews(result);
        return result;
    }

    /**
     * Saves the current state for this fragment.
     * @param outState The bundle.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the Fragment is no longer started.
     */
    @Override
    public void onStop() {
        // googleSignInHelper is assigned in initViews during onCreateView, which runs before the
        // fragment is started and stopped.
        super.onStop();
        // Disconnect google API client.
        googleSignInHelper.stopGoogleClient();
    }

    @Override
    public void onPause(){
        // The Google client is stopped here on every pause and again in onStop, so it is stopped
        // at whichever of the two comes first.
        super.onPause();

        // Stop google API client on pause
        googleSignInHelper.stopGoogleClient();
    }

    /**
     * Performs initial UI settings.
     * @param view The View to initialize UI in.
     */
    private void initViews(final View view) {
        // The listener fields below are instance initializers that run when the fragment object is
        // constructed, so they are already non-null when attached here.
        Utils.getInstance().logStep("LoginFragmentInitInstance");
        emailField = (EditText) view.findViewById(R.id.edtEmailLogin);
        passwordField = (EditText) view.findViewById(R.id.edtPasswordLogin);

        resetPwdButton = (Button)view.findViewById(R.id.btnResetPwd);
        resetPwdButton.setOnClickListener(onResetPwdClick);
        loginButton = (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(onLoginClick);
        googleLoginButton = (Button) view.findViewById(R.id.btnGoogleLogin);
        googleLoginButton.setOnClickListener(onGoogleClick);
        // A new helper and client are built each time the view is created, so a recreated view
        // does not reuse the previous ones.
        googleSignInHelper = new GoogleLoginHandler(getActivity(), this);
        googleSignInHelper.buildApiClient();

        facebookLoginButton = (LoginButton) view.findViewById(R.id.btnFacebookLogin);
        customFacebookButton = (Button) view.findViewById(R.id.btnCustomFacebookLogin);
        customFacebookButton.setOnClickListener(onCustomFacebookClick);
        facebookHelper = new FacebookLoginHandler(getActivity(), this);

        // setFragment makes the LoginButton start its login from this fragment, so the result
        // arrives in this fragment's onActivityResult.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday"));
        // This callback sees results only because onActivityResult forwards them to the same
        // callback manager.
        facebookLoginButton.registerCallback(facebookHelper.getCallbackManager(), facebookHelper.getFacebookCallback());

    }

    private final View.OnClickListener onResetPwdClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //Replace the fragment by password reset fragment, keeping login on the back stack
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Replacing inside containerIntro and adding to the back stack means Back pops
            // ForgotPasswordFragment and restores this login screen.
            transaction.replace(R.id.containerIntro, ForgotPasswordFragment.newInstance(), "FrogetPasswordFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    private final View.OnClickListener onLoginClick = new View.OnClickListener() {
        /**
         * Fires right after login button's been pressed.
         * @param v Current view (button):
         */
        @Override
        public void onClick(final View v) {
            // The email-label event is logged on every tap before validation, so taps that fail
            // validation are counted too.
            Utils.getInstance().logUtmEvent(LoginFragment.this.getContext(), AnalyticsTracker.emailLabel);
            // Store values at the time of the login attempt.
            String email = emailField.getText().toString();
            // Checks run in order (empty email, malformed email, empty password) and stop at the
            // first failure. The password is checked only for emptiness, never for format.
            String password = passwordField.getText().toString();

            // Check for a valid email address.
            if (TextUtils.isEmpty(email)) {
                emailField.setError(getString(R.string.error_email_required));
                emailField.requestFocus();
            } else if (!Utils.getInstance().isValidEmail(email)) {
                emailField.setError(getString(R.string.error_email_invalid));
                emailField.requestFocus();
            }
            // Check for a valid password.
            else if (TextUtils.isEmpty(password)) {
                passwordField.setError(getString(R.string.error_password_required));
                passwordField.requestFocus();
            } else {
                // get version app
                String versionApp = Utils.getInstance().getVersionName();

                // The app version name is sent with the credentials. The callback may run after
                // the fragment is detached, hence the getActivity() and getContext() null checks
                // inside it.
                ApiClient.createDefault().getApiService()
                        .loginWithEmail(email, password, versionApp)
                        .enqueue(new Callback<UserId>() {

                            //check response, navigate to main screen on success
                            @Override
                            public void onResponse(Call<UserId> call, Response<UserId> response) {
                                if (response.isSuccessful()){
                                    UserId userId = response.body();
                                    AppLog.debug("LoginSuccess", "yes");
                                    AppLog.debug("UserIDLogin", ""+userId.getId());
                                    Bundle eventLogin = new Bundle();
                                    // These are the newLogin event parameters, marking an email
                                    // login with the value "1".
                                    eventLogin.putString("Email","1");
                                    if (getActivity() != null) {
                                        // A campaign name saved earlier under
                                        // PZ_FB_ADS_UTM_CAMPAIGN is read here. The empty default
                                        // means no campaign was stored.
                                        SharedPreferences lastUtmSource = getActivity().getSharedPreferences("PZ_FB_ADS_UTM", Context.MODE_PRIVATE);
                                        String utmCampaignResult = lastUtmSource.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");
                                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.newLogin, eventLogin);

                                        Utils.getInstance().logUtmCampaignEvent(getContext(), AnalyticsTracker.emailLabel, true);
                                        // Only a non-empty stored campaign produces the extra
                                        // events. The preferences are cleared afterwards, so a
                                        // campaign is reported for one login only.
                                        if (!TextUtils.isEmpty(utmCampaignResult)) {
                                            // log the login source campaign
                                            Bundle fbBundle = new Bundle();
                                            fbBundle.putString("Login", "Email");
                                            fbBundle.putString("Source", ""+utmCampaignResult);

                                            AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.facebookInstall, fbBundle);
                                            // Dashes become underscores in the event name. For
                                            // example, a stored campaign "spring-sale" gives the
                                            // event "FBInstall_spring_sale".
                                            utmCampaignResult = utmCampaignResult != null ? utmCampaignResult.replace("-", "_") : "";
                                            String eventName = "FBInstall_" + utmCampaignResult;
                                            AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), eventName, null);
                                            // clear shared preferences
                                            lastUtmSource.edit().clear().apply();
                                        }
                                    }

                                    // MainActivity receives isLogin set to true. The login host
                                    // activity is finished after the start, so Back from the main
                                    // screen does not return to login.
                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.putExtra("isLogin", true);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }

                                } else {
                                    // A non-2xx reply shows the raw error body text as a long
                                    // toast. Reading the body can throw IOException, which is only
                                    // printed.
                                    AppLog.debug("LoginError","Code " + response.code()+":"+response.message());
                                    try {
                                        if (getContext() != null) Toast.makeText(getContext(), ""+ response.errorBody().string(),Toast.LENGTH_LONG).show();
                                        AppLog.debug("LoginError","Response " + response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<UserId> call, Throwable t) {
                                // For network-level failures, the exception message is shown, or
                                // "null" when it has none.
                                AppLog.debug("LoginFailure", "Failure " + t);
                                if (getContext() != null) Toast.makeText(getContext(), ""+ t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    };

    /**
     * Forwards activity results to Facebook and reads the Google sign in result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager first, whatever its request
        // code. The manager ignores codes it did not issue, and this forwarding is how
        // facebookHelper's callback receives results from both Facebook buttons.
        facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        AppLog.debug("result", "yeah");
        // if the result is from google sign in
        if (requestCode == 10000) {
            // Only request code 10000 is decoded as a Google sign-in result and passed to
            // googleSignInHelper. Any other code stops after the Facebook forwarding.
            AppLog.debug("result", "yeahIn");
            // retrieve a result from intent
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // call helper handler
            googleSignInHelper.handleSignInResult(result);
        }
    }

    private final View.OnClickListener onGoogleClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Sign-in starts before the Google label event is logged. The outcome returns later
            // through onActivityResult.
            googleSignInHelper.startSignIn();
            Utils.getInstance().logUtmEvent(LoginFragment.this.getContext(), AnalyticsTracker.googleLabel);
        }
    };

    /**
     * Custom facebook button with current fragment
     */
    private final View.OnClickListener onCustomFacebookClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Passing this fragment to LoginManager sends the result to this fragment's
            // onActivityResult. The permission list matches the one set on facebookLoginButton.
            LoginManager.getInstance().logInWithReadPermissions(LoginFragment.this, Arrays.asList("public_profile", "email", "user_birthday"));
            Utils.getInstance().logUtmEvent(LoginFragment.this.getContext(), AnalyticsTracker.facebookLabel);
        }
    };

}
