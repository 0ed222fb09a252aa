/*
 * Runs the password-reset screen. A button checks the entered email and sends a reset request, and
 * one shared callback turns the reply into navigation or a toast. Successful and error responses
 * both carry a numeric code, which showResetResult reads: code 1 moves on to the one-time-code
 * screen, and codes 2 and 3 show messages.
 */
package com.torrivik.kt.ui.onboardsignup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.torrivik.R
import com.torrivik.model.ApiResponse
import com.torrivik.api.ApiClient
import com.torrivik.api.ResponseConverter
import com.torrivik.onboard.FragmentOnboardResetPasswordBinding
import com.torrivik.util.AppLog
import com.torrivik.util.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnBoardResetPasswordFragment : Fragment() {

    private lateinit var binding: FragmentOnboardResetPasswordBinding

    /**
     * Shared by every reset request. Results are shown only while the fragment is visible, so a
     * reply that arrives after leaving the screen is logged but ignored.
     */
    private val responseCallback = object : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            if (response.isSuccessful) {
                AppLog.debug("ForgotPassword", "Success")
                val body = response.body()
                if (isVisible) {
                    // A 2xx response with an empty body shows nothing.
                    body?.let { showResetResult(it) }
                }

            } else {
                // Error responses are converted through ResponseConverter so they reach the same
                // code handling as 2xx ones; a null conversion shows nothing.
                val body = ResponseConverter.parseGeneric(response)
                if (isVisible) {
                    body?.let { showResetResult(it) }
                }
                AppLog.debug("ForgotPassword", "Error")
            }
        }

        // A failed call is logged and shown as a toast, and the button stays usable for another try.
        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            AppLog.error("Failure", t.message + "")
            context?.let { Toast.makeText(it, "" + t.message, Toast.LENGTH_SHORT).show() }
        }
    }
    /**
     * Codes other than 1, 2 or 3 do nothing. The email given to the next screen is read from the
     * field when the reply arrives.
     */
    private fun showResetResult(response: ApiResponse) {
        AppLog.debug("code", "" + response.code)
        if (response.code == 1) {
            val sentPasswordMessage = resources.getString(R.string.forgotpassword_success_sent_password)
            val email = binding.editEmailOnboardResetPassword.text.toString()
            val bundle = Bundle()
            bundle.putString("email", email)
            // The email is handed to the next screen under the key email.
            findNavController().navigate(R.id.action_onBoardResetPasswordFragment_to_onBoardEnterOTPFragment, bundle)

        } else if (response.code == 2) {
            val inCorrectEmail = resources.getString(R.string.forgotpassword_incorrect_email)
            Toast.makeText(context, inCorrectEmail, Toast.LENGTH_SHORT).show()
        } else if (response.code == 3) {
            val notExistEmail = resources.getString(R.string.forgotpassword_email_not_exist)
            Toast.makeText(context, notExistEmail, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOnboardResetPasswordBinding.inflate(LayoutInflater.from(context),container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Utils.getInstance().setupHintAnimation(binding.emailLayout, binding.editEmailOnboardResetPassword, getString(R.string.email))

        // Empty input and bad format set different error texts and send nothing; a valid email
        // clears the error before the request goes out.
        binding.resetButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val email = binding.editEmailOnboardResetPassword.text.toString()
                if (email.length == 0)
                    binding.emailLayout.error = getString(R.string.error_email_required)
                else if (!Utils.getInstance().isValidEmail(email))
                    binding.emailLayout.error = getString(R.string.please_check_email_format)
                else {
                    binding.emailLayout.error = null
                    // A fixed action string, resetPassword, goes as the first argument of every
                    // request.
                    ApiClient.getInstance().apiService.forgotPassword("resetPassword", email).enqueue(responseCallback)
                }
            }
        })
    }
}
