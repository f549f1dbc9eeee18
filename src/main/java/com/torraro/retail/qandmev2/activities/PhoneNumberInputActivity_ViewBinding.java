/*
 * Connects PhoneNumberInputActivity to its layout. It assigns the phone field and routes clicks on
 * the send button and root layout to the activity's sendVerificationCodeClick and
 * hideKeyboardClick. unbind clears the field and listeners and may run only once.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.owner.torraro.R;

public class PhoneNumberInputActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private PhoneNumberInputActivity target;

  private View viewSendVerificationCode;

  private View viewRoot;

  @UiThread
  public PhoneNumberInputActivity_ViewBinding(final PhoneNumberInputActivity target, View source) {
    this.target = target;

    View view;
    // Required lookup that throws if et_phone_number is missing or is not a CustomEditText.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_verification_code, "method 'sendVerificationCodeClick'");
    viewSendVerificationCode = view;
    // The debounced listener drops a repeat click before the next main-thread pass, on top of the
    // activity's own 1000 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerificationCodeClick();
      }
    });
    // A tap on the root layout goes to hideKeyboardClick.
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'hideKeyboardClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneNumberInputActivity target = this.target;
    // Throws on a second call instead of unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbinding.
    viewSendVerificationCode.setOnClickListener(null);
    viewSendVerificationCode = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
