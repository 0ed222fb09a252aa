/*
 * Hosts the onboarding sign-up navigation and shows or hides its toolbar based on the current
 * destination. onCreate sets up the toolbar as an untitled, hidden action bar and links it to the
 * NavController. The destination listener is added in onResume and removed in onPause, so the
 * toolbar only follows navigation while the activity is in the foreground.
 */
package com.torrivik.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.torrivik.R
import com.torrivik.onboard.ActivityOnboardSignupBinding
import com.torrivik.util.Utils

class OnBoardSignUpActivity : HiltBaseActivity() {

    lateinit var binding: ActivityOnboardSignupBinding

    private lateinit var navController: NavController

    /**
     * The login, email sign-up, reset, new-password and OTP screens show the toolbar, the main
     * sign-up screen hides it, and any other destination leaves it as it is.
     */
    private val destinationListener: NavController.OnDestinationChangedListener =
        NavController.OnDestinationChangedListener { _: NavController, navDestination: NavDestination, _: Bundle? ->
            when (navDestination.id) {
                R.id.onBoardLoginFragment, R.id.onBoardSignupEmailFragment, R.id.onBoardResetPasswordFragment,
                R.id.onBoardCreateNewPasswordFragment, R.id.onBoardEnterOTPFragment -> {
                    binding.toolbarOnboard.visibility = View.VISIBLE
                }
                R.id.onBoardSignUpMainFragment -> {
                    binding.toolbarOnboard.visibility = View.GONE
                }
            }
        }

    /**
     * Up is treated the same as a back press and is always reported as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityOnboardSignupBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        binding.toolbarOnboard.title = ""
        binding.toolbarOnboard.visibility = View.GONE

        setSupportActionBar(binding.toolbarOnboard)

        // navController must be assigned here, before onResume adds the listener, or the lateinit
        // read there would throw.
        navController = findNavController(R.id.nav_host_fragment)
        setupActionBarWithNavController(findNavController(R.id.nav_host_fragment))

        // Log events
        Utils.getInstance().logFirstEventOnce()
    }

    override fun onPause() {
        navController.removeOnDestinationChangedListener(destinationListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navController.addOnDestinationChangedListener(destinationListener)
    }

}
