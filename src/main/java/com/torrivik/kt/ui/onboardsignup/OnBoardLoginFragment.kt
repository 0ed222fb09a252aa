/*
 * Drives the onboarding login screen. onViewCreated creates the Facebook and Google handlers and
 * routes clicks from five views to onClick. onClick either moves to the reset-password or sign-up
 * screen, or starts one of three login paths. The email path checks the fields in attemptLogin and
 * then sends an asynchronous login request; on success it logs analytics events and opens
 * MainActivity. Social sign-ins come back through onActivityResult, which gives each result to the
 * Facebook callback manager and, for one request code, to the Google handler, so both handlers
 * must be set before any result arrives.
 */
package com.torrivik.kt.ui.onboardsignup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.torrivik.R
import com.torrivik.activity.MainActivity
import com.torrivik.manager.firebase.AnalyticsTracker
import com.torrivik.api.account.UserId
import com.torrivik.api.ApiClient
import com.torrivik.network.login.social.FacebookLoginHandler
import com.torrivik.network.login.social.GoogleLoginHandler
import com.torrivik.onboard.FragmentOnboardLoginBinding
import com.torrivik.util.AppLog
import com.torrivik.util.Utils
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * The fragment is its own click listener, so all five views share one onClick that picks an action
 * by view id.
 */
class OnBoardLoginFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onViewCreated and read by the Google button and by onActivityResult, so neither may
     * run before the view is created.
     */
    private lateinit var googleLogin: GoogleLoginHandler

    /**
     * Its callbackManager receives every activity result, and its callback is registered on the
     * Facebook button on each Facebook click.
     */
    private lateinit var facebookLogin: FacebookLoginHandler

    /**
     * Inflated in onCreateView and used by every other method, so nothing here may touch it before
     * the view exists.
     */
    private lateinit var binding: FragmentOnboardLoginBinding

    /**
     * The checks run in order and stop at the first failure: empty email, then email format, then
     * empty password. Only that one error is set and its field focused, so an empty email with an
     * empty password shows only the email-required error. The request is sent only when all three
     * pass, and its outcome arrives later in the callback.
     */
    fun attemptLogin() {
        val email = binding.editEmailOnboardLogin.text.toString()
        val password = binding.editPasswordOnboardLogin.text.toString()

        if (email.isEmpty()) {
            binding.emailLayout.error = getString(R.string.error_email_required)
            binding.editEmailOnboardLogin.requestFocus()
        } else if (!Utils.getInstance().isValidEmail(email)) {
            binding.emailLayout.error = getString(R.string.error_email_invalid)
            binding.editEmailOnboardLogin.requestFocus()
        } else if (TextUtils.isEmpty(password)) {
            binding.passwordLayout.error = getString(R.string.error_password_required)
            binding.editPasswordOnboardLogin.requestFocus()
        } else {
            // The app's version name is sent along with the credentials.
            val version = Utils.getInstance().versionName
            ApiClient.getInstance()
                .apiService
                .loginWithEmail(email, password, version)
                .enqueue(object : Callback<UserId> {
                    // Any 2xx status counts as logged in; any other status shows the server's
                    // error body as a toast.
                    override fun onResponse(call: Call<UserId>, response: Response<UserId>) {
                        if (response.isSuccessful) {
                            val user = response.body()
                            AppLog.debug("LoginSuccess", "yes")
                            AppLog.debug("UserIDLogin", "" + user!!.id)
                            val paramBundle = Bundle()
                            // This bundle only marks that the email method was used and goes out
                            // with the new-login event.
                            paramBundle.putString("Email", "1")

                            // All analytics and navigation below need the hosting activity, so if
                            // the fragment is detached when the response arrives, none of it runs.
                            activity?.let { activity ->
                                val sharedPref = activity.getSharedPreferences("PZ_FB_ADS_UTM", Context.MODE_PRIVATE)
                                // A stored campaign value decides whether the attribution events
                                // below are sent; a missing key reads as an empty string and skips
                                // them.
                                val facebookUtmCampaign = sharedPref.getString("PZ_FB_ADS_UTM_CAMPAIGN", "")

                                AnalyticsTracker.getInstance().trackEventWithLog(
                                    activity,
                                    AnalyticsTracker.newLogin,
                                    paramBundle
                                )

                                Utils.getInstance().logUtmCampaignEvent(
                                    context,
                                    AnalyticsTracker.emailLabel,
                                    true
                                )

                                // These events are sent only when a campaign value is stored, and
                                // the whole preference file is then cleared, so they go out at
                                // most once per stored value.
                                if (!TextUtils.isEmpty(facebookUtmCampaign)) {
                                    val bundle = Bundle()
                                    bundle.putString("Login", "Email")
                                    bundle.putString("Source", "" + facebookUtmCampaign)

                                    AnalyticsTracker.getInstance().trackEventWithLog(
                                        activity,
                                        AnalyticsTracker.facebookInstall,
                                        bundle
                                    )
                                    // The event name embeds the campaign with hyphens turned into
                                    // underscores, so a stored value of a-b gives FBInstall_a_b.
                                    AnalyticsTracker.getInstance().trackEventWithLog(
                                        activity,
                                        "FBInstall_" + facebookUtmCampaign?.replace("-", "_").orEmpty(),
                                        null
                                    )

                                    sharedPref.edit().clear().apply()
                                }

                                if (activity != null) {
                                    // MainActivity is started with isLogin set to true, and the
                                    // login activity is finished so back navigation does not
                                    // return to it.
                                    val intent = Intent(activity, MainActivity::class.java)
                                    intent.putExtra("isLogin", true)
                                    startActivity(intent)
                                    activity.finish()
                                }
                            }
                        } else {
                            AppLog.debug("LoginError", "Code " + response.code() + ":" + response.message())
                            // Reading the error body can throw IOException, which is caught and
                            // printed instead of crashing the callback.
                            try {
                                if (context != null) {
                                    Toast.makeText(context, "" + response.errorBody()!!.string(), Toast.LENGTH_LONG).show()
                                }
                                AppLog.debug("LoginError", "Response " + response.errorBody()!!.string())
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // A network failure is logged and shown to the user as a toast.
                    override fun onFailure(call: Call<UserId>, t: Throwable) {
                        AppLog.debug("LoginFailure", "Failure " + t)
                        context?.let { Toast.makeText(it, "" + t.message, Toast.LENGTH_LONG).show() }
                    }
                })
        }
    }

    /**
     * Every result goes first to the Facebook callback manager. Only request code 10000 is read as
     * a Google sign-in result, and a null data intent passes a null result to the handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (facebookLogin != null) {
            facebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        AppLog.debug("result", "yeah")
        if (requestCode == 10000) {
            AppLog.debug("result", "yeahIn")
            val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            googleLogin.handleSignInResult(result)
        }
    }

    /**
     * A null view or an unknown id does nothing. Each login button first logs which method was
     * chosen before starting it.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_forget_password_onboard_login -> findNavController().navigate(R.id.action_onBoardLoginFragment_to_onBoardResetPasswordFragment)
            R.id.btn_join_onboard_login -> {
                Utils.getInstance().logLoginEvent(AnalyticsTracker.emailLabel)
                attemptLogin()
            }
            R.id.tv_signup_onboard_login -> findNavController().navigate(R.id.action_onBoardLoginFragment_to_onBoardSignUpMainFragment)
            R.id.btn_facebook_login_onboard_login -> {
                Utils.getInstance().logLoginEvent(AnalyticsTracker.facebookLabel)
                // On each click the button is bound to this fragment and the handler's callback is
                // registered again. The login manager then requests read permissions for
                // public_profile and email.
                binding.facebookLoginButton.setFragment(this)
                binding.facebookLoginButton.setReadPermissions(listOf("public_profile", "email", "user_birthday"))
                binding.facebookLoginButton.registerCallback(facebookLogin.callbackManager, facebookLogin.facebookCallback)
                println("loginFacebookClick")
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
            }
            R.id.btn_google_login_onboard_login -> {
                Utils.getInstance().logLoginEvent(AnalyticsTracker.googleLabel)
                // The Google API client is built just before sign-in starts, and the outcome comes
                // back through onActivityResult.
                googleLogin.buildApiClient()
                googleLogin.startSignIn()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, so the container only supplies layout params.
        binding = FragmentOnboardLoginBinding.inflate(LayoutInflater.from(context),container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both handlers get the activity and this fragment, and they must be set before any click
        // or activity result can reach them.
        facebookLogin = FacebookLoginHandler(activity, this)
        googleLogin = GoogleLoginHandler(activity, this)

        binding.facebookButton.setOnClickListener(this)
        binding.googleButton.setOnClickListener(this)

        binding.forgetPasswordText.setOnClickListener(this)
        binding.joinButton.setOnClickListener(this)
        binding.signUpText.setOnClickListener(this)

        // Each input layout gets its hint animation with the matching label string.
        Utils.getInstance().setupHintAnimation(binding.emailLayout, binding.editEmailOnboardLogin, getString(R.string.email))
        Utils.getInstance().setupHintAnimation(binding.passwordLayout, binding.editPasswordOnboardLogin, getString(R.string.password))
    }
}
