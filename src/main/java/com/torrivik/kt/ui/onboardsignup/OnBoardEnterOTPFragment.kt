/*
 * Collects a five-character one-time code from five single-character fields, sends it with the
 * email taken from the fragment arguments for validation, and opens the new-password screen when
 * the server accepts it. onViewCreated reads the email, attaches one shared text watcher that
 * moves focus between the fields, and wires the submit and resend actions. verifyOtp joins the
 * fields, checks the length and enqueues validateOtp. Its callback sends both success bodies and
 * parsed error bodies into handleOtpResult, which branches on the result string. Resend calls
 * forgotPassword with the same email; its callback logs the outcome and shows a toast on network
 * failure.
 */
package com.torrivik.kt.ui.onboardsignup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.torrivik.R
import com.torrivik.api.ApiClient
import com.torrivik.api.ResponseConverter
import com.torrivik.model.ApiResponse
import com.torrivik.model.MemberResponse
import com.torrivik.onboard.FragmentOnboardEnterOtpBinding
import com.torrivik.util.AppLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnBoardEnterOTPFragment : Fragment() {
    /**
     * Assigned in onCreateView; every other member reads it, so the watcher, click handlers and
     * callbacks rely on the view having been inflated first.
     */
    private lateinit var binding: FragmentOnboardEnterOtpBinding
    /**
     * Stays empty when no "email" argument is present; verifyOtp then sends nothing, while resend
     * still sends the empty value.
     */
    private var email: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOnboardEnterOtpBinding.inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            email = args.getString("email", "")
        }

        // One watcher instance serves all five fields, which is why it has to work out for itself
        // which field changed.
        binding.edtOtp1.addTextChangedListener(textWatcher)
        binding.edtOtp2.addTextChangedListener(textWatcher)
        binding.edtOtp3.addTextChangedListener(textWatcher)
        binding.edtOtp4.addTextChangedListener(textWatcher)
        binding.edtOtp5.addTextChangedListener(textWatcher)

        binding.submitButton.setOnClickListener { verifyOtp() }

        binding.resendText.setOnClickListener {
            ApiClient.getInstance().getApiService().forgotPassword("resetPassword", email)
                .enqueue(resetPasswordCallback)
        }

        binding.edtOtp1.requestFocus()
    }

    // Moves focus forward on input and backward on deletion by matching the changed text to its field
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            println("TextChange")
            // count is the number of characters just inserted. Typing one digit into field 2 gives
            // count 1 and moves focus to field 3. Pasting two characters gives count 2, and focus
            // does not move.
            if (count == 1) {
                println("Count1")
                // The field is found by comparing s by identity with each field's own Editable,
                // so only the field that was actually edited takes the branch.
                if (s === binding.edtOtp1.text) {
                    binding.edtOtp2.requestFocus()
                } else if (s === binding.edtOtp2.text) {
                    binding.edtOtp3.requestFocus()
                } else if (s === binding.edtOtp3.text) {
                    binding.edtOtp4.requestFocus()
                } else if (s === binding.edtOtp4.text) {
                    binding.edtOtp5.requestFocus()
                } else if (s === binding.edtOtp5.text) {
                    binding.submitButton.requestFocus()
                }
            }
            // count 0 means text was removed with nothing inserted, as with backspace. Focus steps
            // back one field, and field 1 keeps focus.
            if (count == 0) {
                println("Count1")
                if (s === binding.edtOtp5.text) {
                    binding.edtOtp4.requestFocus()
                } else if (s === binding.edtOtp4.text) {
                    binding.edtOtp3.requestFocus()
                } else if (s === binding.edtOtp3.text) {
                    binding.edtOtp2.requestFocus()
                } else if (s === binding.edtOtp2.text) {
                    binding.edtOtp1.requestFocus()
                } else if (s === binding.edtOtp1.text) {
                    binding.edtOtp1.requestFocus()
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    private fun verifyOtp() {
        val otp1 = binding.edtOtp1.text.toString()
        val otp2 = binding.edtOtp2.text.toString()
        val otp3 = binding.edtOtp3.text.toString()
        val otp4 = binding.edtOtp4.text.toString()
        val otp5 = binding.edtOtp5.text.toString()

        // Empty fields add nothing to the joined string. For example, fields "1","2","","4","5"
        // give "1245", length 4, which takes the clearing branch below.
        val secuirity_otpstr = otp1 + otp2 + otp3 + otp4 + otp5
        val secuirity_otpstr_length = secuirity_otpstr.length

        if (secuirity_otpstr_length == 0) {
            Toast.makeText(context, getString(R.string.forgot_verify_password_please_otp_required), Toast.LENGTH_SHORT).show()
            binding.edtOtp1.requestFocus()
        } else if (secuirity_otpstr.length != 5) {
            Toast.makeText(context, getString(R.string.forgot_verify_password_input_must_5), Toast.LENGTH_SHORT).show()
            // Every field is cleared so the user re-enters the whole code from field 1.
            binding.edtOtp1.setText("")
            binding.edtOtp2.setText("")
            binding.edtOtp3.setText("")
            binding.edtOtp4.setText("")
            binding.edtOtp5.setText("")
            binding.edtOtp1.requestFocus()
        } else if (email.isNotEmpty()) {
            ApiClient.getInstance().getApiService().validateOtp("OTPResetPassword", email, secuirity_otpstr)
                .enqueue(otpValidateCallback)
        }
    }

    private val otpValidateCallback = object : Callback<MemberResponse> {
        override fun onResponse(call: Call<MemberResponse>, response: Response<MemberResponse>) {
            // A non-success response is parsed into the same type and passed to the same handler,
            // so a result string in an error body is handled like one in a success body.
            if (response.isSuccessful) {
                val oResult: MemberResponse? = response.body()
                handleOtpResult(oResult)
            } else {
                val oError = ResponseConverter.parseResult(response)
                handleOtpResult(oError)
            }
        }

        override fun onFailure(call: Call<MemberResponse>, t: Throwable) {
            AppLog.error("Failure", t.message + " ")
            // context?.let skips the toast if the fragment has already detached when the failure
            // arrives.
            context?.let { Toast.makeText(it, "" + t.message, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun handleOtpResult(oResult: MemberResponse?) {
        // The response may arrive after the fragment is detached, and findNavController and
        // getString need an attached fragment, so handling stops there. A null body or parse
        // result is ignored.
        if (!isAdded || oResult == null) return
        when (oResult.result) {
            "OTPValidated" -> {
                val bundle = Bundle()
                // The next screen receives the server's memberId under the key "userId", together
                // with the email.
                bundle.putString("userId", oResult.memberId)
                bundle.putString("email", email)
                findNavController().navigate(R.id.action_onBoardEnterOTPFragment_to_onBoardCreateNewPasswordFragment, bundle)
            }
            "pleaseRequestOTP" -> {
            }
            "wrongOTP" -> {
                if (context != null) {
                    val error = getString(R.string.validate_otp_wrongotp)
                    // This toast appears only while the fragment is visible, whereas the
                    // expired-code toast only needs a context.
                    if (isVisible) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            "expireOTP" -> {
                if (context != null) {
                    val error = getString(R.string.validate_otp_expireotp)
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private val resetPasswordCallback = object : Callback<ApiResponse> {
        override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            // The resend result is only logged; the screen does not change on success or on a
            // server error.
            if (response.isSuccessful) {
                AppLog.debug("ForgotPassword", "Success")
                val oResult: ApiResponse? = response.body()
            } else {
                val oError = ResponseConverter.parseGeneric(response)
                AppLog.debug("ForgotPassword", "Error")
            }
        }

        override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            AppLog.error("Failure", t.message + "")
            context?.let { Toast.makeText(it, "" + t.message, Toast.LENGTH_SHORT).show() }
        }
    }
}
