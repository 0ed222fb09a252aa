/*
 * Binds the enter-OTP layout: a submit button, five separate code inputs and a resend text view
 * under a LinearLayoutCompat root. inflate builds the tree and passes it to bind. bind resolves
 * seven required views in order through findViewById and throws with the resource name of the
 * first one missing. Each otpN field and its edtOtpN counterpart refer to the same input view.
 */
package com.torrivik.onboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.torrivik.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentOnboardEnterOtpBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton submitButton;

  /**
   * otp1 to otp5 are five distinct views, found by ids edt_otp_1 to edt_otp_5; the binding itself
   * does not join their text.
   */
  @NonNull
  public final TextInputEditText otp1;

  @NonNull
  public final TextInputEditText otp2;

  @NonNull
  public final TextInputEditText otp3;

  @NonNull
  public final TextInputEditText otp4;

  @NonNull
  public final TextInputEditText otp5;

  @NonNull
  public final AppCompatTextView resendText;

  /**
   * Alias of otp1; the constructor assigns both from the same argument, and edtOtp2 to edtOtp5
   * mirror otp2 to otp5 the same way.
   */
  @NonNull
  public final TextInputEditText edtOtp1;

  @NonNull
  public final TextInputEditText edtOtp2;

  @NonNull
  public final TextInputEditText edtOtp3;

  @NonNull
  public final TextInputEditText edtOtp4;

  @NonNull
  public final TextInputEditText edtOtp5;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private FragmentOnboardEnterOtpBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton submitButton, @NonNull TextInputEditText otp1,
      @NonNull TextInputEditText otp2, @NonNull TextInputEditText otp3,
      @NonNull TextInputEditText otp4, @NonNull TextInputEditText otp5,
      @NonNull AppCompatTextView resendText) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.otp1 = otp1;
    this.otp2 = otp2;
    this.otp3 = otp3;
    this.otp4 = otp4;
    this.otp5 = otp5;
    this.resendText = resendText;
    this.edtOtp1 = otp1;
    this.edtOtp2 = otp2;
    this.edtOtp3 = otp3;
    this.edtOtp4 = otp4;
    this.edtOtp5 = otp5;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardEnterOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; addView below does so when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboard_enter_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardEnterOtpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Seven lookups in fixed order, stopping at the first null. If edt_otp_3 is missing, id is
    // left at that value, so the message names edt_otp_3 even when edt_otp_4 is also absent.
    missingId: {
      id = R.id.btn_submit_onboard_enter_otp;
      AppCompatButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.edt_otp_1;
      TextInputEditText otp1 = rootView.findViewById(id);
      if (otp1 == null) {
        break missingId;
      }

      id = R.id.edt_otp_2;
      TextInputEditText otp2 = rootView.findViewById(id);
      if (otp2 == null) {
        break missingId;
      }

      id = R.id.edt_otp_3;
      TextInputEditText otp3 = rootView.findViewById(id);
      if (otp3 == null) {
        break missingId;
      }

      id = R.id.edt_otp_4;
      TextInputEditText otp4 = rootView.findViewById(id);
      if (otp4 == null) {
        break missingId;
      }

      id = R.id.edt_otp_5;
      TextInputEditText otp5 = rootView.findViewById(id);
      if (otp5 == null) {
        break missingId;
      }

      id = R.id.tv_resend_onboard_enter_otp;
      AppCompatTextView resendText = rootView.findViewById(id);
      if (resendText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed.
      return new FragmentOnboardEnterOtpBinding((LinearLayoutCompat) rootView, submitButton, otp1,
          otp2, otp3, otp4, otp5, resendText);
    }
    // id holds the failed lookup, so its resource name identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
