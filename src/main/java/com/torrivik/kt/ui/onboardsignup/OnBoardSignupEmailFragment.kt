/*
 * Collects an email address, checks it locally and registers an account with a username derived
 * from it, then records analytics and opens the main activity. In onViewCreated, the join button
 * sends only an address that passes both checks to submitSignUpRequest, which builds the request
 * and enqueues it with signUpCallback. On success, signUpCallback stores the returned user id and
 * finishes the activity. On a username error it calls submitSignUpRequest again with a suffixed
 * username, and on an email error it moves to password reset. A campaign value in the
 * "PZ_FB_ADS_UTM" preferences changes the referrer and adds install events, and it is cleared
 * after a successful sign-up that used it.
 */
package com.torrivik.kt.ui.onboardsignup

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.torrivik.R
import com.torrivik.activity.MainActivity
import com.torrivik.onboard.FragmentOnboardSignupEmailBinding
import com.torrivik.manager.firebase.AnalyticsTracker
import com.torrivik.api.account.ValidationResult
import com.torrivik.api.ApiClient
import com.torrivik.api.ResponseConverter
import com.torrivik.util.AppLog
import com.torrivik.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.SecureRandom

class OnBoardSignupEmailFragment: Fragment() {

    private lateinit var binding: FragmentOnboardSignupEmailBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentOnboardSignupEmailBinding
            .inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty check runs before the format check, so an empty field shows the required
        // message and never the format one; the error is cleared only when both checks pass.
        binding.joinButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                Utils.getInstance().logFirstLaunchEvent()
                val emailEdit = binding.edtEmailOnboardEmail
                val email = emailEdit.text.toString()

                if(email.length == 0) {
                    binding.tiplEmailOnboardEmail.error = getString(R.string.error_email_required)
                } else if (!Utils.getInstance().isValidEmail(email)) {
                    binding.tiplEmailOnboardEmail.error = getString(R.string.please_check_email_format)
                } else {
                    binding.tiplEmailOnboardEmail.error = null
                    submitSignUpRequest(activity as Activity,false)
                }
            }
        })

        binding.edtEmailOnboardEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(arg0: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted by this change, so typing one
                // character at a time never shows the helper, while a paste or autocomplete of two
                // or more does; nothing here clears it.
                if(count > 1) {
                    binding.tiplEmailOnboardEmail.helperText = getString(R.string.email_helper_text)
                }
            }
        })

        binding.signInText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findNavController().navigate(R.id.action_onBoardSignupEmailFragment_to_onBoardLoginFragment)
            }
        })
    }

    /**
     * Reads the address from the field rather than taking a parameter; usernameError only decides
     * whether a random suffix is added.
     */
    private fun submitSignUpRequest(activity: Activity, usernameError: Boolean) {
        val emailEdit = binding.edtEmailOnboardEmail
        val email = emailEdit.text.toString()
        val sharedPreferences = activity.getSharedPreferences("PZ_FB_ADS_UTM",
            MODE_PRIVATE)
        val username = email.replace(Regex("@"), "")
        val rd = SecureRandom()
        // The address followed by 20 random decimal digits from SecureRandom; a new value is made
        // on every call, so a retry sends a different one.
        val strValue = email + (1..20).joinToString("") { rd.nextInt(10).toString() }
        // On a retry, four random digits are appended, e.g. "annx.io" becomes "annx.io3907";
        // without the flag the plain username is sent.
        val usernameMatches: String = if(usernameError) { username+rd.nextInt(10)+rd.nextInt(10)+rd.nextInt(10)+rd.nextInt(10) } else { username }


        val pzFbAdsUtmCampaign = sharedPreferences.getString("PZ_FB_ADS_UTM_CAMPAIGN", "")

        // The default referrer is kept unless a non-empty campaign is stored.
        var referrerValue = activity.getString(R.string.referrer_android)

        if(!TextUtils.isEmpty(pzFbAdsUtmCampaign)) {
            referrerValue = activity.getString(R.string.refferrer_email_signup) + "-" + pzFbAdsUtmCampaign

            // Caps the referrer at 30 characters: a 42-character result keeps only its first 30,
            // dropping the end of the campaign.
            if(referrerValue.length > 30){
                referrerValue = referrerValue.substring(0, 30)
            }
        }

        val httpManager = ApiClient.getInstance()
        httpManager.apiService.signUp(
            email,
            usernameMatches,
            strValue,
            true,
            referrerValue
        )
            .enqueue(this.signUpCallback)
    }

    /**
     * Created with the fragment instance and reused for every request, including username retries.
     */
    private val signUpCallback = object : Callback<ValidationResult> {
        override fun onResponse(call: Call<ValidationResult>, response: Response<ValidationResult>) {
            if (response.isSuccessful) {
                AppLog.debug("SignUp", "Success")

                // A successful response must carry a body; a null body throws NullPointerException
                // here.
                val validationResult = response.body()!!
                AppLog.debug("userID", "" + validationResult.id)

                // Only a positive id counts as a created account; zero or a negative id ends the
                // callback with no further action.
                if (validationResult.id > 0) {
                    val bundle = Bundle()
                    bundle.putString("Email", "1")
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUp, bundle)
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.newSignUpEmail, Bundle())

                    val sharedPreferences = activity?.getSharedPreferences("PZ_FB_ADS_UTM", MODE_PRIVATE)
                    val pzFbAdsUtmCampaign = sharedPreferences?.getString("PZ_FB_ADS_UTM_CAMPAIGN","")
                    // The UTM campaign event is logged whether or not a campaign value is stored.
                    activity?.baseContext?.let { Utils.getInstance().logUtmCampaignEvent(it,AnalyticsTracker.emailLabel,false) }

                    if(!TextUtils.isEmpty(pzFbAdsUtmCampaign)) {
                        val bundle = Bundle()
                        bundle.putString("SignUp", "Email")
                        bundle.putString("Source", "" + pzFbAdsUtmCampaign)
                        AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.facebookInstall, bundle)
                        // Builds the event name from the campaign with hyphens turned into
                        // underscores: "spring-promo" gives "FBInstall_spring_promo".
                        AnalyticsTracker.getInstance().trackEventWithLog(activity, "FBInstall_" + (pzFbAdsUtmCampaign?.replace("-", "_") ?: ""), null)

                        // Clearing removes every key in that preference file, so the install
                        // events fire at most once per stored campaign.
                        sharedPreferences?.edit()?.clear()?.apply()
                    }

                    Utils.getInstance().logPurchaseEvent(AnalyticsTracker.emailLabel)

                    // The user id is saved only while the fragment is attached, and MainActivity
                    // opens only while it is visible; otherwise the id is stored and this screen
                    // stays.
                    if (activity != null) {
                        val userEditor = activity!!.getSharedPreferences(
                            getString(R.string.prefs_app), MODE_PRIVATE).edit()
                        userEditor.putInt(getString(R.string.user_id), validationResult.id)
                        userEditor.apply()

                        if (isVisible) {
                            val intentMain = Intent(activity, MainActivity::class.java)
                            intentMain.putExtra("isLogin", true)
                            startActivity(intentMain)
                            activity!!.finish()

                        }
                    }
                }
            } else {
                // The error body is parsed before the isAdded check, and a detached fragment
                // returns without acting on it.
                val errorValidation = ResponseConverter.parseEnvelope(response)
                if (!isAdded) return

                // An email error wins over a username error; if neither is set, nothing happens.
                if(errorValidation.emailError != null) {
                    AppLog.debug("error EmailError", errorValidation.emailError)
                    Toast.makeText(context, R.string.you_already_signup_and_are_you_forgot_password, Toast.LENGTH_LONG).show()
                    findNavController().navigate(R.id.action_onBoardSignupEmailFragment_to_onBoardResetPasswordFragment)
                } else if (errorValidation.usernameError != null) {
                    AppLog.debug("error UsernameError", errorValidation.usernameError)
                    // Each username error sends a new request with a fresh four-digit suffix, and
                    // the same callback handles its response.
                    submitSignUpRequest(activity!!,true)
                }
            }
        }

        // Failures are only logged; the user sees no message and the join button can be pressed
        // again.
        override fun onFailure(call: Call<ValidationResult>, t: Throwable) {
            AppLog.debug("Failure SignUp", "" + t.message)
        }
    }
}
