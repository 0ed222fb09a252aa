/*
 * Last step of password recovery: takes a new password twice, sends it with the user id from the
 * OTP step, then signs the user in with it. onCreate reads userId and email from the arguments set
 * by VerifyOtpFragment. The confirm button validates both fields, stores the password in
 * newPassword, and calls updatePassword. handleResetResponse reads the result string. "Success"
 * triggers loginWithEmail with the stored email and new password, and that login's success opens
 * MainActivity and finishes the host activity. Any other non-null result shows a cannot-reset
 * toast.
 */
package com.torrivik.auth.password;

import android.content.Intent;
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

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.MemberResult;
import com.torrivik.api.account.UserId;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ResponseConverter;
import com.torrivik.manager.FlagState;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Responsible for recovering password. Uses retrofit remote syn-operation for this purposes.
 *
 */
public class NewPasswordFragment extends Fragment {

    /**
     * userId and email are read once in onCreate from the arguments bundle. A key that was never
     * put leaves the field null.
     */
    private String userId;
    private String email;

    // UI References.
    private EditText passwordField;
    private EditText confirmPasswordField;
    private Button confirmButton;

    /**
     * Kept from the click so the follow-up login in handleResetResponse uses the same password
     * once the update succeeds. It is overwritten on every tap, even when validation then fails.
     */
    private String newPassword;

    /**
     * Default constructor instance.
     *
     * @return a new fragment with empty arguments.
     */
    public static NewPasswordFragment newInstance() {
        // The Bundle is empty, so getArguments() in readArguments never returns null.
        // VerifyOtpFragment replaces it with one holding userId and email.
        NewPasswordFragment fragment = new NewPasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState Bundle with arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArguments ignores the saved state and reads the fragment arguments. The framework
        // keeps arguments when it recreates a fragment, so userId and email survive recreation as
        // well.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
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
        final View result = inflater.inflate(R.layout.fragment_newpassword, container, false);
        initViews(result, savedInstanceState);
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
     * Reads arguments.
     *
     * @param args The saved state; the values are read from the fragment arguments.
     */
    private void readArguments(final Bundle args) {
        // getString returns null for a missing key, so userId is null unless the previous step
        // supplied it.
        userId = this.getArguments().getString("userId");
        email = this.getArguments().getString("email");
    }

    /**
     * Restores previous state.
     *
     * @param savedInstanceState The saved state.
     */
    private void restoreState(final Bundle savedInstanceState) {
    }

    /**
     * Performs initial UI settings.
     *
     * @param view The View to initialize UI in.
     */
    private void initViews(final View view, final Bundle savedInstanceState) {
        Utils.getInstance().logStep("NewPasswordFragmentInitInstance");
        passwordField = (EditText) view.findViewById(R.id.edt_newpassword);
        confirmPasswordField = (EditText) view.findViewById(R.id.edt_newpassword_confirm);
        confirmButton = (Button) view.findViewById(R.id.btnConfirmNewPassword);
        confirmButton.setOnClickListener(onConfirmClick);
    }

    private View.OnClickListener onConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Call API reset password
            // Store the entered passwords.
            newPassword = passwordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();
            // Check for a valid password.
            if (TextUtils.isEmpty(newPassword)) {
                passwordField.setError(getString(R.string.newpassword_password_required));
                passwordField.requestFocus();
            }
            else if (TextUtils.isEmpty(confirmPassword)) {
                confirmPasswordField.setError(getString(R.string.newpassword_confirm_password_required));
                confirmPasswordField.requestFocus();
            }
            else if (!newPassword.equals(confirmPassword)){
                Toast.makeText(getContext(), getString(R.string.newpassword_password_not_match), Toast.LENGTH_SHORT).show();
            }
            else {
                // The update sends only userId and the new password. The email is not part of this
                // call and is used only for the login that follows.
                ApiClient.createDefault().getApiService()
                        .updatePassword("resetMemberPassword", userId, newPassword)
                        .enqueue(new Callback<MemberResult>() {
                            @Override
                            public void onResponse(Call<MemberResult> call, Response<MemberResult> response) {
                                if (response.isSuccessful()) {
                                    final MemberResult resetResponse = response.body();
                                    handleResetResponse(resetResponse);
                                }
                                else {
                                    // Error replies are converted into a MemberResult so one
                                    // handler covers both paths. A null from either path makes
                                    // handleResetResponse return.
                                    final MemberResult resetResponse = ResponseConverter.parseMemberResult(response);
                                    handleResetResponse(resetResponse);
                                }
                            }

                            @Override
                            public void onFailure(Call<MemberResult> call, Throwable t) {
                                AppLog.error("Failure", "" + t.getMessage());
                                if (getContext() != null) Toast.makeText(getContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        }
    };

    /**
     * The comparison with "Success" is exact and case-sensitive. A null response or null result is
     * ignored without feedback, and any other string shows the cannot-reset toast.
     */
    private void handleResetResponse(MemberResult response) {
        if (response == null) {
            return;
        }
        if (response.getResult() != null) {
            if (response.getResult().equals("Success")) {
                String versionApp = Utils.getInstance().getVersionName();
                // Signs in with the stored email and the password just set, sending the app
                // version name as LoginFragment does, so the user does not retype credentials.
                ApiClient.createDefault().getApiService()
                        .loginWithEmail(email, newPassword, versionApp)
                        .enqueue(new Callback<UserId>() {

                            //check response, navigate to main screen on success
                            @Override
                            public void onResponse(Call<UserId> call, Response<UserId> response) {
                                if (response.isSuccessful()){
                                    UserId userId = response.body();
                                    AppLog.debug("LoginSuccess", "yes");
                                    // newLogin is logged on every successful login here. The
                                    // facebookInstall event with Login=Email is added only while
                                    // FlagState reports active.
                                    AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.newLogin, new Bundle());
                                    if (FlagState.getInstance().isActive()) {
                                        Bundle fbBundle = new Bundle();
                                        fbBundle.putString("Login", "Email");
                                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.facebookInstall, fbBundle);
                                    }

                                    // MainActivity receives isLogin set to true. The host activity
                                    // is finished, so Back does not return to the recovery
                                    // screens.
                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.putExtra("isLogin", true);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }

                                } else {
                                    // A non-2xx login reply shows the raw error body text. An
                                    // IOException while reading it is only printed.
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
                                // For network-level failures, the message is shown, or "null" when
                                // the throwable has none.
                                AppLog.debug("LoginSuccess", "Failure " + t);
                                if (getContext() != null) Toast.makeText(getContext(), ""+ t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            }
            else {
                // Reached for any non-null result other than "Success".
                Toast.makeText(getContext(), getString(R.string.newpassword_cannot_reset_password), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
