/*
 * Shows the first sign-up screen: a banner carousel loaded from the server, plus buttons for
 * Facebook, Google and email sign-up and a sign-in link. onViewCreated routes the clicks of the
 * four views to onClick and builds the two social login handlers. It then fetches the banners
 * asynchronously; a successful response fills the pager and links it to a tab indicator. onClick
 * picks a social login flow or a navigation action by view id. The results of the sign-in
 * activities return through onActivityResult, which reads both handlers, so they must be built in
 * onViewCreated before any result can arrive.
 */
package com.torrivik.kt.ui.onboardsignup

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.torrivik.R
import com.torrivik.onboard.OnboardSignupMainBinding
import com.torrivik.manager.firebase.AnalyticsTracker
import com.torrivik.banner.Banner
import com.torrivik.api.ApiClient
import com.torrivik.network.login.social.FacebookLoginHandler
import com.torrivik.network.login.social.GoogleLoginHandler
import com.torrivik.onboard.adapter.ImageListAdapter
import com.torrivik.util.AppLog
import com.torrivik.util.Utils
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Arrays

class OnBoardSignUpMainFragment: Fragment(), View.OnClickListener {

    private lateinit var binding: OnboardSignupMainBinding
    /**
     * Both handlers are set in onViewCreated and read in onClick and onActivityResult; reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var facebookLogin : FacebookLoginHandler
    private lateinit var googleLogin: GoogleLoginHandler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = OnboardSignupMainBinding
            .inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.facebookOnboardButton.setOnClickListener(this)
        binding.googleOnboardButton.setOnClickListener(this)
        binding.emailSignupButton.setOnClickListener(this)
        binding.signinTextView.setOnClickListener(this)

        facebookLogin = FacebookLoginHandler(activity,this)
        googleLogin = GoogleLoginHandler(activity,this)


        val httpManager = ApiClient.getInstance(true, true)

        val callback = object: Callback<ArrayList<Banner>> {
            override fun onResponse(call: Call<ArrayList<Banner>>, response: Response<ArrayList<Banner>>) {
                if (response.isSuccessful) {
                    // A successful response with an empty body leaves the pager without an adapter
                    // and logs nothing.
                    response.body()?.let { responseData ->
                        val pagerAdapter : ImageListAdapter = ImageListAdapter(responseData)
                        this@OnBoardSignUpMainFragment.binding.imageSlider.adapter = pagerAdapter
                        // The mediator makes one indicator tab per adapter page and keeps the
                        // selected tab in step with the pager; attach must come after the adapter
                        // is set, or TabLayoutMediator throws.
                        val tabMediator = TabLayoutMediator(this@OnBoardSignUpMainFragment.binding.pagerIndicator,this@OnBoardSignUpMainFragment.binding.imageSlider,TabConfigStrategy)
                        tabMediator.attach()
                    }
                } else AppLog.error("LoadOnBoardDetailError", "" + response.message())
            }

            // A network failure is only logged, so the carousel stays empty.
            override fun onFailure(call: Call<ArrayList<Banner>>, t: Throwable) {
                AppLog.error("LoadOnBoardDetailFailure", "" + t.message)
            }
        }
        httpManager.apiService.getOnboardDetails().enqueue(callback)
    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.btn_login_facebook_onboard_main -> {
                Utils.getInstance().logLoginEvent(AnalyticsTracker.facebookLabel)
                // The login button gets this fragment, its read permissions and the handler's
                // shared callbackManager, so its result comes back through onActivityResult.
                binding.facebookLoginButton.setFragment(this)
                binding.facebookLoginButton.setReadPermissions(listOf("public_profile", "email", "user_birthday"))
                binding.facebookLoginButton.registerCallback(facebookLogin.callbackManager, facebookLogin.facebookCallback)

                println("loginFacebookClick")
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
            }
            R.id.btn_login_google_onboard_main -> {
                Utils.getInstance().logLoginEvent(AnalyticsTracker.googleLabel)
                // The API client is built again on every click and must exist before startSignIn
                // runs.
                googleLogin.buildApiClient()
                googleLogin.startSignIn()
            }
            R.id.btn_signup_email_onboard_main -> findNavController().navigate(R.id.action_onBoardSignUpMainFragment_to_onBoardSignupEmailFragment)
            R.id.tv_signin_onboard_main -> findNavController().navigate(R.id.action_onBoardSignUpMainFragment_to_onBoardLoginFragment)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result goes to the Facebook callback manager first, whatever its request code,
        // before the Google check.
        facebookLogin.callbackManager.onActivityResult(requestCode, resultCode, data)

        AppLog.debug("result","yeah")
        // request code of the Google sign-in intent
        if (requestCode == 10000) {
            AppLog.debug("result","yeahIn")
            // A null Intent gives a null result, which is still passed to handleSignInResult.
            val result: GoogleSignInResult? = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            googleLogin.handleSignInResult(result)
        }
    }

    /**
     * Leaves each tab without a label, so the indicator shows one plain tab per page.
     */
    object TabConfigStrategy : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // Do nothing
        }
    }
}
