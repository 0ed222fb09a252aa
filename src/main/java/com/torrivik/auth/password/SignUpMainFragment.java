/*
 * Entry sign-up screen offering Facebook, Google, email and login routes, a country spinner and a
 * rising join counter. setupViews wires each button: the custom Facebook button forwards to the
 * SDK LoginButton, which carries FacebookLoginHandler's callback, and the Google button starts
 * GoogleLoginHandler. The email and login buttons replace containerIntro with
 * SignUpWithEmailFragment or LoginFragment. Sign-in results come back through onActivityResult,
 * which feeds both helpers. The spinner starts at the country saved by CountrySelectFragment and
 * writes back to the same preference on each selection.
 */
package com.torrivik.auth.password;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.country.CountryAdapter;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.network.login.social.FacebookLoginHandler;
import com.torrivik.network.login.social.GoogleLoginHandler;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class SignUpMainFragment extends Fragment {


    private Button loginButton;
    private Button customFacebookButton;
    private Button customGoogleButton;
    private Button emailButton;
    private LoginButton facebookLoginButton;

    private Spinner countrySpinner;
    private CountryAdapter countryAdapter;

    private TextView hasJoinText;
    /**
     * Counter state shared between setupViews and counterRunnable. nextDelay is the wait in
     * milliseconds before the next tick, counter is the current value, and counterLimit is the
     * value at which ticking stops.
     */
    private int nextDelay;
    private long counter;
    private long counterLimit;
    private Random random;
    private Handler handler;
    private Runnable counterRunnable;

    private FacebookLoginHandler facebookHelper;
    private GoogleLoginHandler googleSignInHelper;

    private final View.OnClickListener googleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // startSignIn uses the API client built by buildApiClient in setupViews, which is
            // created before any click can happen.
            googleSignInHelper.startSignIn();
            Utils.getInstance().logUtmEvent(getContext(), AnalyticsTracker.googleLabel);

        }
    };


    private final View.OnClickListener facebookClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Forwards the tap to the SDK LoginButton, so login uses the permissions and callback
            // registered on that button in setupViews.
            facebookLoginButton.performClick();
            Utils.getInstance().logUtmEvent(getContext(), AnalyticsTracker.facebookLabel);
        }
    };

    private final View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.containerIntro,  SignUpWithEmailFragment.newInstance(), "SignupWithEmailFragment");
            transaction.addToBackStack(null);
            // The back-stack entry makes Back return to this screen from the email form.
            transaction.commit();
        }
    };

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Committing after the host has saved its state throws IllegalStateException, so the
            // tap is ignored when detached or after onSaveInstanceState.
            if ( null == getFragmentManager() ||
                    getFragmentManager().isStateSaved() ) {
                return;
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.containerIntro, LoginFragment.newInstance(), "LoginFragment");
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };


    private final AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    getString(R.string.prefs_app),
                    Context.MODE_PRIVATE).edit();

            // Same rule as in CountrySelectFragment: the spinner position must line up with the
            // country_abbreviation array order.
            String countryAbbrs[] = getContext().getResources().getStringArray(R.array.country_abbreviation);
            editor.putString(getString(R.string.country), countryAbbrs[position]);
            editor.apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("SignUpMainFragmentInitInstance");

        // Log out of Facebook before a new login
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Ends any existing Facebook session so the LoginButton starts a fresh login instead of
        // reusing the current token.
        if(accessToken!=null)
            LoginManager.getInstance().logOut();


        //------------------------- Setup Button ------------------------------------------------------------------------------------------

        facebookLoginButton = (LoginButton) view.findViewById(R.id.btnFacebook);

        customFacebookButton = (Button) view.findViewById(R.id.btnCustomFacebook);
        customFacebookButton.setOnClickListener(facebookClickListener);
        facebookHelper = new FacebookLoginHandler(getActivity(), this);

        // Makes the SDK start login from this fragment, so the result returns to this fragment's
        // onActivityResult, where the callback manager receives it.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // FacebookLoginHandler owns both the callback manager and the callback; onActivityResult
        // must pass results to this same manager.
        facebookLoginButton.registerCallback(facebookHelper.getCallbackManager(), facebookHelper.getFacebookCallback());


        customGoogleButton = (Button) view.findViewById(R.id.btnCustomGoogle);
        customGoogleButton.setOnClickListener(googleClickListener);

        emailButton = (Button) view.findViewById(R.id.btnEmail);
        emailButton.setOnClickListener(emailClickListener);


        loginButton = (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(loginClickListener);

        //-------------------------------------------------------------

        countrySpinner = (Spinner) view.findViewById(R.id.spinnerSelectCountryAtSignUp);
        countryAdapter = new CountryAdapter(getContext());
        countrySpinner.setAdapter(countryAdapter);

        SharedPreferences mSharedPrefrences= getActivity().getSharedPreferences(getString(R.string.prefs_app), Context.MODE_PRIVATE);
        // Defaults to "". indexOf("") gives -1 unless the array holds an empty entry, and then the
        // spinner keeps its adapter default.
        String country = mSharedPrefrences.getString(getString(R.string.country),"");

        String countryAbbrs[] = getContext().getResources().getStringArray(R.array.country_abbreviation);

        ArrayList<String> list_countryAbbrs = new ArrayList<String>();

        list_countryAbbrs.addAll(Arrays.asList(countryAbbrs));

        int index = list_countryAbbrs.indexOf(country);

        if(index != -1)
            countrySpinner.setSelection(index);



        // Attached after setSelection, and every later selection writes the shown country back
        // under the same preference key.
        countrySpinner.setOnItemSelectedListener(countrySelectedListener);


        //------------------------- End Button ----------------------------------------------------------------
        // Initial the google sign in helper
        googleSignInHelper = new GoogleLoginHandler(getActivity(), this);
        // Builds the client that startSignIn uses and that onStop stops.
        googleSignInHelper.buildApiClient();


        hasJoinText = (TextView) view.findViewById(R.id.hasJoin);

        random = new Random();

        // nextInt(500) yields 0 to 499, so each tick waits 1000 to 1499 ms.
        nextDelay = random.nextInt(500) + 1000;

        // Both bounds come from minutesSinceLaunch(), with counter starting 50 below the limit.
        // The runnable increments before it checks, so from L-50 it shows L-49 up to L-1 and stops
        // on reaching L: at most 49 updates.
        counter = Utils.getInstance().minutesSinceLaunch() - 50L;
        counterLimit = Utils.getInstance().minutesSinceLaunch();

        final DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Locale.US with "#,###" always groups digits with commas whatever the device locale. For
        // example, counter 3000 shows "1,203,000" followed by the hasjoin string.
        formatter.applyPattern("#,###");
        hasJoinText.setText(String.valueOf(formatter.format(counter + 1200000) + " " + getString(R.string.hasjoin)));

        handler = new Handler();
        counterRunnable = new Runnable() {
            @Override
            public void run() {

                // When the fragment is not visible, the runnable neither updates the text nor
                // re-posts itself. Ticking then ends for good unless setupViews runs again for a
                // new view.
                if (isVisible()) {
                    counter++;
                    if(counter<counterLimit) {
                        nextDelay = random.nextInt(500) + 1000;

                        hasJoinText.setText(String.valueOf(formatter.format(counter + 1200000) + " " + getString(R.string.hasjoin)));
                        handler.postDelayed(counterRunnable, nextDelay);
                    }
                }
            }
        };

        // The first tick waits for the nextDelay drawn above.
        handler.postDelayed(counterRunnable, nextDelay);

    }


    public static SignUpMainFragment newInstance() {
        SignUpMainFragment fragment = new SignUpMainFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook callback manager sees every result, whatever the request code, and does so
        // before the Google branch.
        facebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);


        AppLog.debug("result", "yeah");
        // Result of the Google sign-in request
        if (requestCode == 10000 ) {
            AppLog.debug("result", "yeahIn");
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            googleSignInHelper.handleSignInResult(signInResult);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupState(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup_main_with_facebook_priority_design, container, false);
        // setupViews runs only for a non-null view. Without it, the helpers and listeners stay
        // unset.
        if(view!=null) {
            setupViews(view, savedInstanceState);
        }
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
        // Stops the Google client on every stop. The client is built in setupViews each time a
        // view is created.
        googleSignInHelper.stopGoogleClient();
    }

    private void setupState(Bundle savedInstanceState) {

    }

    private void restoreState(Bundle savedInstanceState) {

    }
}
