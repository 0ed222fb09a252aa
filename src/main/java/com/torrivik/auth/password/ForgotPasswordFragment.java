/*
 * Collects an email address, checks it locally, and asks the server to start a password reset for
 * it. A tap on the send button validates the field, then enqueues the forgotPassword request with
 * resetCallback. Both successful and error HTTP replies are reduced to an ApiResponse and passed
 * to handleResetResponse, where the numeric code picks the outcome. On code 1 this fragment
 * replaces itself in containerIntro with VerifyOtpFragment, passes the email as an argument, and
 * stays on the back stack so Back returns here.
 */
package com.torrivik.auth.password;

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
import com.torrivik.model.ApiResponse;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Responsible for recovering password. Uses retrofit remote syn-operation for this purposes.
 *
 */
public class ForgotPasswordFragment extends Fragment {

    // UI References.
    private Button sendOtpButton;
    /**
     * Read twice: once when the button is tapped, for validation and the request, and again in
     * handleResetResponse to build the next fragment's arguments. The email passed on is therefore
     * whatever the field holds when the reply arrives.
     */
    private EditText emailField;

    /**
     * Default constructor instance.
     *
     * @return a new fragment with empty arguments.
     */
    public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        // The Bundle is empty, so getArguments() is never null for this fragment. The fragment
        // reads no arguments itself.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fires when fragment's been created.
     *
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
        final View result = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews(result);
        return result;
    }

    /**
     * Saves the current state for this fragment.
     *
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
        super.onStop();
    }

    /**
     * Performs initial UI settings.
     *
     * @param view The View to initialize UI in.
     */
    private void initViews(final View view) {
        Utils.getInstance().logStep("ForgotPasswordFragmentInitInstance");
        sendOtpButton = (Button) view.findViewById(R.id.btnSentOtp);
        sendOtpButton.setOnClickListener(onSendOtpClick);
        emailField = (EditText) view.findViewById(R.id.edtEmailForgotPassword);
    }

    /**
     * Validation stops at the first failure. An empty field gets the required error; otherwise a
     * field failing Utils.isValidEmail gets the invalid error. The error is attached to the field
     * and focus moves there. Only input that passes both checks reaches the network, with
     * "resetPassword" sent alongside the email.
     */
    private final View.OnClickListener onSendOtpClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            //Call reset password API, after response, replacing the fragment to next step
            // Store the entered email.
            String email = emailField.getText().toString();

            // Check for a valid email address.
            if (TextUtils.isEmpty(email)) {
                emailField.setError(getString(R.string.error_email_required));
                emailField.requestFocus();
            } else if (!Utils.getInstance().isValidEmail(email)) {
                emailField.setError(getString(R.string.error_email_invalid));
                emailField.requestFocus();
            } else {
                // execute reset password request.
                ApiClient.createDefault().getApiService()
                        .forgotPassword("resetPassword", email)
                        .enqueue(resetCallback);
            }
        }
    };

    /**
     * Retrofit calls these methods after the request completes, which may be after the user has
     * left this screen. Every UI step is gated on isVisible(), so a late reply to a hidden or
     * detached fragment is only logged.
     */
    private Callback<ApiResponse> resetCallback = new Callback<ApiResponse>() {

        /**
         * Fires when response's been sent.
         * @param call The API call.
         * @param response The API response.
         */
        @Override
        public void onResponse(final Call<ApiResponse> call, final Response<ApiResponse> response) {
            if (response.isSuccessful()) {
                AppLog.debug("ForgotPassword", "Success");
                final ApiResponse resetResponse = response.body();
                if (isVisible()) {
                    handleResetResponse(resetResponse);
                }
            } else {
                // A non-2xx reply is converted from its error body into an ApiResponse, so the
                // same code-based handling applies to both paths. If the conversion yields null,
                // handleResetResponse returns at once.
                final ApiResponse resetResponse = ResponseConverter.parseGeneric(response);
                if (isVisible()) {
                    handleResetResponse(resetResponse);
                }
                AppLog.debug("ForgotPassword", "Error");

            }
        }

        /**
         * Fires when request failed.
         * @param call The API call.
         * @param t Incoming error.
         */
        @Override
        public void onFailure(final Call<ApiResponse> call, final Throwable t) {
            // Transport failures such as no connection or a timeout end here rather than in
            // onResponse. Prefixing an empty string turns a null message into the text "null"
            // instead of throwing.
            AppLog.error("Failure", "" + t.getMessage());
            if (isVisible()) {
                Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handler action on response.
     *
     * @param response The incoming {@link ApiResponse} object.
     */
    private void handleResetResponse(final ApiResponse response) {
        // A null body, from an empty successful reply or a failed conversion, is ignored without
        // any feedback.
        if (response == null) {
            return;
        }
        AppLog.debug("code", "" + response.getCode());
        // Code 1 moves on to OTP entry, and codes 2 and 3 each show their own toast. Any other
        // code, like a null response, does nothing visible.
        if (response.getCode() == 1) {
            final String message = getResources().getString(R.string.forgotpassword_success_sent_password);
            final String email = emailField.getText().toString();
            Fragment destFragment;
            destFragment = VerifyOtpFragment.newInstance();

            // pass email with arguments
            Bundle arguments = new Bundle();
            // VerifyOtpFragment reads this exact key in onCreate. If the key changes on one side
            // only, the OTP screen gets a null email.
            arguments.putString("email", email);
            destFragment.setArguments(arguments);
            // commit() throws IllegalStateException once the manager has saved state, so the move
            // is skipped when the activity is stopping. The fragment manager can also be null if
            // the fragment was detached while the request ran.
            if (isVisible() && getFragmentManager() != null && !getFragmentManager().isStateSaved()) {

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.containerIntro, destFragment, "ForgetVerifyPasswordFragment");
                // Keep this fragment on the back stack
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (response.getCode() == 2) {
            final String message = getResources().getString(R.string.forgotpassword_incorrect_email);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else if (response.getCode() == 3) {
            final String message = getResources().getString(R.string.forgotpassword_email_not_exist);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
