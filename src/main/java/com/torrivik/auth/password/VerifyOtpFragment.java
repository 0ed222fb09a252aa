/*
 * Checks the OTP the user enters during password recovery. The email arrives as an argument from
 * ForgotPasswordFragment. The verify button requires exactly five characters and sends them with
 * the email to validateOtp. When the result is "OTPValidated", handleVerifyResponse moves to
 * NewPasswordFragment with the returned member id and the email. Otherwise it shows a
 * result-specific toast while attemptCount, shared across taps, stays within its limit.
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
import com.torrivik.model.MemberResponse;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOtpFragment extends Fragment {

    private Button verifyButton;
    private EditText otpField;
    private String email;
    /**
     * Counts replies with a non-null result other than OTPValidated. Toasts show while it is 0
     * through 5: a first rejection at 0 shows a toast and leaves it at 1, and the sixth rejection
     * at 5 leaves it at 6, after which replies are silent. It lasts only as long as this instance
     * and is not saved in onSaveInstanceState.
     */
    private int attemptCount = 0;

    public static VerifyOtpFragment newInstance() {
        VerifyOtpFragment fragment = new VerifyOtpFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The email comes from the arguments, not the saved state. newInstance always sets a
        // Bundle, so getArguments() is non-null, but email is null if the caller put none.
        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.fragment_forget_verify_password, container, false);
        initViews(result);
        return result;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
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

    private void readArguments(final Bundle args) {
        email = this.getArguments().getString("email");
        AppLog.debug("ForgotVerifyEmail", "" + email);
    }

    private void initViews(final View view) {
        Utils.getInstance().logStep("ForgetVerifyPasswordFragmentInitInstance");
        otpField = (EditText) view.findViewById(R.id.edtOtpPassword);
        verifyButton = (Button) view.findViewById(R.id.btnVerifyOtp);
        verifyButton.setOnClickListener(onVerifyClick);
    }

    private final View.OnClickListener onVerifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Store the entered OTP.
            String otp = otpField.getText().toString();

            // Check for a valid OTP.
            if (TextUtils.isEmpty(otp)) {
                otpField.setError(getString(R.string.forgot_verify_password_please_otp_required));
                otpField.requestFocus();
            } else if (otp.length() != 5) {
                otpField.setError(getString(R.string.forgot_verify_password_input_must_5));
                otpField.requestFocus();
            }
            else {
                //Call Verify OTP API
                ApiClient.createDefault().getApiService()
                        .validateOtp("OTPResetPassword", email, otp)
                        .enqueue(verifyCallback);

            }
        }
    };

    /**
     * The reply may arrive after the fragment is gone. The toasts are guarded by getContext(), and
     * navigation by getFragmentManager().
     */
    private Callback<MemberResponse> verifyCallback = new Callback<MemberResponse>() {

        /**
         * Fires when response's been sent.
         * @param call The API call.
         * @param response The API response.
         */
        @Override
        public void onResponse(final Call<MemberResponse> call, final Response<MemberResponse> response) {
            if (response.isSuccessful()) {
                final MemberResponse verifyResponse = response.body();
                handleVerifyResponse(verifyResponse);
            } else {
                // Error replies are converted into a MemberResponse so both paths share
                // handleVerifyResponse.
                final MemberResponse verifyResponse = ResponseConverter.parseMemberResponse(response);
                handleVerifyResponse(verifyResponse);
            }
        }

        /**
         * Fires when request failed.
         * @param call The API call.
         * @param t Incoming error.
         */
        @Override
        public void onFailure(final Call<MemberResponse> call, final Throwable t) {
            // The exception message is shown, or "null" when it has none. A failure here does not
            // change attemptCount.
            AppLog.error("Failure", "" + t.getMessage() + " ");
            if (getContext() != null) Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void handleVerifyResponse(final MemberResponse response) {
        // A null response or null result does nothing and is not counted as an attempt.
        if (response != null && response.getResult() != null) {
            if (response.getResult().equals("OTPValidated")) {
                Fragment destFragment;
                destFragment = NewPasswordFragment.newInstance();

                Bundle arguments = new Bundle();
                // The member id returned with OTPValidated becomes the userId that
                // NewPasswordFragment sends to updatePassword.
                arguments.putString("userId", response.getMemberId());
                arguments.putString("email", email);
                destFragment.setArguments(arguments);
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.containerIntro, destFragment, "NewPasswordFragment");
                    // Keep this fragment on the back stack
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the move happen even after the activity has
                    // saved its state, where commit() would throw. The transaction may then be
                    // dropped if the activity is later restored.
                    transaction.commitAllowingStateLoss();
                }

            }
            else {
                // Any result string other than the three named ones, including pleaseRequestOTP,
                // shows nothing but is still counted.
                if (attemptCount <= 5) {
                    if (response.getResult().equals("wrongOTP")) {
                        if (getContext() != null) {

                            final String message = getString(R.string.validate_otp_wrongotp);
                            // The wrongOTP toast also requires the fragment to be visible, while
                            // the expireOTP toast requires only a context.
                            if (isVisible()) {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (response.getResult().equals("expireOTP")) {
                        if (getContext() != null) {
                            final String message = getString(R.string.validate_otp_expireotp);
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.getResult().equals("pleaseRequestOTP")) {
                        // nothing is shown for this result
                    }
                }
                attemptCount++;
            }

        }
    }

}
