/*
 * Lets a user who is resetting their password enter and confirm a new one, sends it to the server
 * for the user id given in the arguments, and on success signs them in with that email and the new
 * password. onViewCreated reads email and userId and wires the two text watchers and the confirm
 * button. The button checks the fields and calls updatePassword. The resulting MemberResult, taken
 * from the body or parsed from an error response, goes to processLoginResult. That method shows a
 * success popup, and tapping it runs the email login and opens MainActivity.
 */
package com.torrivik.kt.ui.onboardsignup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.torrivik.R
import com.torrivik.activity.MainActivity
import com.torrivik.api.ApiClient
import com.torrivik.api.ResponseConverter
import com.torrivik.manager.FlagState
import com.torrivik.manager.firebase.AnalyticsTracker
import com.torrivik.model.MemberResult
import com.torrivik.api.account.UserId
import com.torrivik.onboard.FragmentOnboardCreateNewPasswordBinding
import com.torrivik.util.AppLog
import com.torrivik.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class OnBoardCreateNewPasswordFragment : Fragment() {

    /**
     * Assigned in onCreateView; as a lateinit, reading it before then throws.
     */
    private lateinit var binding: FragmentOnboardCreateNewPasswordBinding

    /**
     * Filled from the "email" argument in onViewCreated and used as the login email after a
     * successful reset.
     */
    private var email: String = ""

    /**
     * Taken from the first field when confirm is pressed, then reused for the follow-up login.
     */
    private var password: String = ""

    /**
     * Sent with the reset request; stays "0" unless the "userId" argument supplies a value.
     */
    private var userId: String = "0"

    /**
     * A null result does nothing, the exact string "Success" shows the success popup, and any
     * other value shows a cannot-reset toast if the fragment still has a context.
     */
    private fun processLoginResult(memberResult: MemberResult) {
        if (memberResult.result != null) {
            if (memberResult.result == "Success") {
                Utils.getInstance().createPasswordSuccessPopup(
                    activity,
                    object : View.OnClickListener {
                        // The login only starts when the popup is tapped, so it uses the email and
                        // password captured at confirm time.
                        override fun onClick(view: View) {
                            val utils = Utils.getInstance()
                            val version_name = utils.versionName
                            val api = ApiClient.getInstance()
                            // Logs in with the argument email and the password just set, sending
                            // the app version name along with them.
                            api.apiService.loginWithEmail(email, password, version_name)
                                .enqueue(object : Callback<UserId?> {
                                    override fun onResponse(
                                        call: Call<UserId?>,
                                        response: Response<UserId?>
                                    ) {
                                        // Only a 2xx response counts as a login; the body is read
                                        // but not used further here.
                                        if (response.isSuccessful) {
                                            val result = response.body()
                                            AppLog.debug("LoginSuccess", "yes")
                                            AnalyticsTracker.getInstance()
                                                .trackEventWithLog(
                                                    activity,
                                                    AnalyticsTracker.newLogin,
                                                    Bundle()
                                                )

                                            //Track sign-in Facebook event
                                            val facebookInstall = FlagState.getInstance()
                                            // The extra event, with Login set to Email, is tracked
                                            // only while this flag is active.
                                            if (facebookInstall.isActive) {
                                                val bundle = Bundle()
                                                bundle.putString(
                                                    "Login",
                                                    "Email"
                                                )
                                                AnalyticsTracker.getInstance().trackEventWithLog(
                                                    activity,
                                                    AnalyticsTracker.facebookInstall,
                                                    bundle
                                                )
                                            }

                                            // If the fragment is detached by the time the callback
                                            // arrives, no screen opens. Otherwise MainActivity
                                            // starts with isLogin=true, and this activity finishes
                                            // so back does not return to onboarding.
                                            if (activity != null) {
                                                val intent = Intent(activity, MainActivity::class.java)
                                                intent.putExtra("isLogin", true)
                                                startActivity(intent)
                                                activity!!.finish()
                                            }
                                        } else {
                                            AppLog.debug(
                                                "LoginError",
                                                "Code " + response.code() + ":" + response.message()
                                            )
                                            // Reading the error body can throw IOException; it is
                                            // caught and printed, and no toast is shown in that
                                            // case.
                                            try {
                                                // The error body can only be read once
                                                val errorText = response.errorBody()!!.string()
                                                // The toast is skipped when there is no context, but
                                                // the error text is still logged below.
                                                if (context != null) {
                                                    Toast.makeText(
                                                        context, "" + errorText, Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                                AppLog.debug(
                                                    "LoginError",
                                                    "Response " + errorText
                                                )
                                            } catch (e1: IOException) {
                                                e1.printStackTrace()
                                            }
                                        }
                                    }

                                    // Network failures of the login are only logged; the user sees
                                    // no message.
                                    override fun onFailure(call: Call<UserId?>, t: Throwable) {
                                        AppLog.debug("LoginSuccess", "Failure ")
                                    }
                                })

                        }
                    }
                )
            } else {
                context?.let { Toast.makeText(it, it.getString(R.string.newpassword_cannot_reset_password), Toast.LENGTH_SHORT).show() }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without attaching it; the returned root is added to the container
        // by the fragment framework.
        binding = FragmentOnboardCreateNewPasswordBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing keys fall back to an empty email and "0"; with no arguments the field defaults
        // stay.
        arguments?.let {
            this.email = it.getString("email", "")
            this.userId = it.getString("userId", "0")
        }

        // Hint animation
        Utils.getInstance().setupHintAnimation(binding.passwordLayout, binding.editPasswordOnboardCreateNew, getString(R.string.password))
        // Both fields get the same password hint string.
        Utils.getInstance().setupHintAnimation(binding.confirmPasswordLayout, binding.editConfirmPasswordOnboardCreateNew, getString(R.string.password))

        // The button is enabled when either field has text, not only when both do, so the click
        // handler still checks each field on its own.
        binding.editPasswordOnboardCreateNew.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                binding.btnConfirmCreateNewPasswordOnboard.isEnabled =
                    binding.editPasswordOnboardCreateNew.text.toString().isNotEmpty() || binding.editConfirmPasswordOnboardCreateNew.text.toString().isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // Mirrors the first watcher, so typing in either field re-evaluates the button.
        binding.editConfirmPasswordOnboardCreateNew.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                binding.btnConfirmCreateNewPasswordOnboard.isEnabled =
                    binding.editPasswordOnboardCreateNew.text.toString().isNotEmpty() || binding.editConfirmPasswordOnboardCreateNew.text.toString().isNotEmpty()
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // CONFIRM
        binding.btnConfirmCreateNewPasswordOnboard.setOnClickListener {
            password = binding.editPasswordOnboardCreateNew.text.toString()
            val confirmPassword = binding.editConfirmPasswordOnboardCreateNew.text.toString()
            // Checks run in order: empty password, then empty confirmation, then mismatch, and
            // only the first failure is reported. For example, "abc" with "" marks the confirm
            // field, while "abc" with "abd" shows the mismatch toast.
            if (password.isEmpty()) {
                binding.editPasswordOnboardCreateNew.error = getString(R.string.newpassword_password_required)
                binding.editPasswordOnboardCreateNew.requestFocus()
            } else if (confirmPassword.isEmpty()) {
                binding.editConfirmPasswordOnboardCreateNew.error = getString(R.string.newpassword_confirm_password_required)
                binding.editConfirmPasswordOnboardCreateNew.requestFocus()
            } else if (password != confirmPassword) {
                Toast.makeText(context, getString(R.string.newpassword_password_not_match), Toast.LENGTH_SHORT).show()
            } else {
                val api = ApiClient.getInstance()
                // The action name is passed as the first argument, followed by the user id and the
                // new password.
                api.apiService.updatePassword("resetMemberPassword", this.userId, password)
                    .enqueue(object : Callback<MemberResult?> {
                        override fun onResponse(
                            call: Call<MemberResult?>,
                            response: Response<MemberResult?>
                        ) {
                            // Both branches hand a MemberResult to processLoginResult; a non-2xx
                            // response is turned into one by ResponseConverter.parseHeader.
                            if (response.isSuccessful) {
                                val memberResult = response.body()
                                processLoginResult(memberResult!!)
                            } else {
                                val memberResult = ResponseConverter.parseHeader(response)
                                processLoginResult(memberResult!!)
                            }
                        }

                        // Transport failures are only logged; the button is not disabled, so the
                        // user can press confirm again.
                        override fun onFailure(call: Call<MemberResult?>, t: Throwable) {
                            AppLog.error("Failure", t.message + "")
                        }
                    })
            }
        }
    }

}
