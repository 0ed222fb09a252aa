/*
 * Email sign-up screen that checks the entered address, sends a sign-up request and acts on the
 * server's answer. The join listener calls doSignUp, which derives a username and a referrer and
 * enqueues signUpCallback. On success, the callback logs analytics, stores the user id in app
 * preferences and starts MainActivity. An email error switches to ForgotPasswordFragment. A
 * username error calls doSignUp again with the retry flag, so each such error sends another
 * request.
 */
package com.torrivik.auth.password;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.api.account.ValidationResult;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpWithEmailFragment extends Fragment {

    private EditText emailEditText;
    private Button loginButton;
    private Button joinButton;



    private final View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Swaps this form for LoginFragment in the same intro container. The back-stack entry
            // lets Back return here.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.containerIntro, LoginFragment.newInstance(), "LoginFragment");
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };



    private final View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Logged on every tap, including taps that then fail validation.
            Utils.getInstance().logUtmEvent(getContext(), AnalyticsTracker.emailLabel);

            String emailString = emailEditText.getText().toString();
            // Emptiness is checked before format so each case shows its own error message, and
            // focus returns to the field either way.
            if (TextUtils.isEmpty(emailString)) {
                emailEditText.setError(getString(R.string.error_email_required));
                emailEditText.requestFocus();
            } else if (!Utils.getInstance().isValidEmail(emailString)) {
                emailEditText.setError(getString(R.string.error_email_invalid));
                emailEditText.requestFocus();
            } else {
                AppLog.debug("JoinClick", "Yes");
                doSignUp(getActivity(), false);
            }
        }
    };


    private void setupViews(View view) {

        Utils.getInstance().logStep("SignUpWithEmailFragmentInitInstance");


        loginButton =  (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(loginClickListener);

        joinButton = (Button) view.findViewById(R.id.btnJoin);
        joinButton.setOnClickListener(joinClickListener);


        emailEditText = (EditText)view.findViewById(R.id.edtEmail);




    }

    public static SignUpWithEmailFragment newInstance() {
        SignUpWithEmailFragment fragment = new SignUpWithEmailFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Sends the sign-up request for the entered email.
     * @param activity - used to read the campaign preferences and referrer strings
     * @param isRetryWithCollision - true after the server reported a username error; random digits
     *                             are then appended to the username
     */
    private void doSignUp(final Activity activity,final boolean isRetryWithCollision) {


        String emailString = emailEditText.getText().toString();

        String copyEmail = emailString.replaceAll("@","");
        Random random = new Random();

        // Appends 16 decimal digits from SecureRandom to the address, and the result is sent as
        // the third argument of signUp.
        String randomizedEmail = emailString + randomDigits(new SecureRandom(), 16);


        // On retry, four nextInt(10) values are appended one digit at a time, so leading zeros
        // stay and the suffix is always four characters, e.g. "annmail.io0371".
        String userName = (isRetryWithCollision) ?  copyEmail+random.nextInt(10)+random.nextInt(10)+random.nextInt(10)+random.nextInt(10) : copyEmail;



        SharedPreferences prefs = activity.getSharedPreferences(
                "PZ_FB_ADS_UTM",
                Context.MODE_PRIVATE);


        String campaign = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");

        String referrer = activity.getString(R.string.referrer_android);

        // With a stored campaign, the referrer becomes the email sign-up referrer string, "-" and
        // the campaign. Otherwise the default Android referrer string is sent.
        if (!TextUtils.isEmpty(campaign)) {
            referrer = activity.getString(R.string.refferrer_email_signup) + "-" + campaign;
            // Keeps only the first 30 characters, so a 42-character referrer is cut to 30.
            if (referrer.length() > 30) {
                referrer = referrer.substring(0, 30);
            }

        }



        // The request is asynchronous, and its outcome arrives on signUpCallback on a later call,
        // not on the return of doSignUp.
        ApiClient.createDefault()
                .getApiService()
                .signUp(
                        emailString, // email
                        userName, // username
                        randomizedEmail,
                        true,
                        referrer // referrer
                )
                .enqueue(signUpCallback);


    }

    private static String randomDigits(SecureRandom secureRandom, int count) {
        // Each nextInt(10) adds one digit from 0 to 9, so count 16 gives a 16-character string and
        // count 0 gives "".
        StringBuilder digits = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            digits.append(secureRandom.nextInt(10));
        }
        return digits.toString();
    }

    /**
     * default callback of sign-up
     *
     */
    Callback<ValidationResult> signUpCallback = new Callback<ValidationResult>() {
        @Override
        public void onResponse(Call<ValidationResult> call, Response<ValidationResult> response) {
            if (response.isSuccessful()) {

                AppLog.debug("SignUp", "Success");

                ValidationResult result = response.body();

                AppLog.debug("userID", result.getId() + "");

                // Only a positive id counts as a completed sign-up. A successful response with id
                // 0 or less does nothing further.
                if (result.getId() > 0) {
                    // The response can arrive after the fragment is detached, and then
                    // getActivity() returns null and the rest is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    //Create A/B Testing Event

                    Bundle b = new Bundle();
                    b.putString("Email", "1");

                    AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.activeEventAbTestNewSignUpDesign, b);



                    Bundle bundle = new Bundle();
                    bundle.putString("Email", "1");

                    AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.newSignUp, bundle);
                    AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.newSignUpEmail, new Bundle());


                    SharedPreferences prefs = getActivity().getSharedPreferences(
                            "PZ_FB_ADS_UTM",
                            Context.MODE_PRIVATE);

                    String campaign = prefs.getString("PZ_FB_ADS_UTM_CAMPAIGN", "");

                    Utils.getInstance().logUtmCampaignEvent(getActivity().getBaseContext(),
                            AnalyticsTracker.emailLabel, false);

                    // Install events fire only when a campaign is stored.
                    if (!TextUtils.isEmpty(campaign)) {
                        Bundle bundleInstall = new Bundle();
                        bundleInstall.putString("SignUp", "Email");
                        bundleInstall.putString("Source", "" + campaign);

                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.facebookInstall, bundleInstall);

                        if(campaign!=null)
                            campaign=campaign.replace("-","_");
                        // Hyphens become underscores in the event name, so campaign "spring-sale"
                        // logs "FBInstall_spring_sale".
                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), "FBInstall_" + campaign, null);

                        // Clears the whole PZ_FB_ADS_UTM file, so the campaign is reported once.
                        // Later sign-ups send the default referrer.
                        prefs.edit().clear().apply();

                    }



                    if (getActivity() != null) {
                        // Save the signed-up user's id
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                                getString(R.string.prefs_app),
                                Context.MODE_PRIVATE).edit();
                        // The user id is saved before the visibility check, so it is stored even
                        // when MainActivity is not started.
                        editor.putInt(getString(R.string.user_id), result.getId());
                        editor.apply();

                        // Start MainActivity
                        if (isVisible()) {

                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("isLogin", true);
                            startActivity(intent);
                            // Finishing the host activity keeps Back in MainActivity from
                            // returning to the sign-up flow.
                            getActivity().finish();
                        }
                    }
                }
            } else {
                //parse error body
                ValidationResult errorResult = ResponseConverter.parseEnvelope(response);
                // If the error body cannot be parsed, nothing is shown to the user.
                if (errorResult == null) return;

                // An email error takes precedence, and the username branch runs only when no email
                // error is present.
                if (errorResult.getEmailError() != null) {
                    // Link the user to forget password entry
                    AppLog.debug("error EmailError", errorResult.getEmailError());
                    // Skipped when detached or after state is saved, because committing then
                    // throws IllegalStateException.
                    if(null!=getFragmentManager() && !getFragmentManager().isStateSaved() ) {

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.containerIntro, ForgotPasswordFragment.newInstance(), "ForgetPasswordFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    }

                } else if (errorResult.getUsernameError() != null) {
                    AppLog.debug("error UsernameError", errorResult.getUsernameError());
                    // Retry with a randomized username
                    if (getActivity() != null) {
                        // Sends a new request with isRetryWithCollision true and fresh random
                        // digits. This repeats on each username error until the server accepts or
                        // answers otherwise.
                        doSignUp(getActivity(), true);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ValidationResult> call, Throwable t) {
            // A network failure is logged and shown to the user as a toast.
            AppLog.debug("Failure SignUp", t.getMessage() + "");
            // The toast shows the throwable's message, and a null message shows as the text
            // "null".
            if (getContext() != null) Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();

        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // At this point the fragment's activity is guaranteed to be created.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_with_email, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



}
