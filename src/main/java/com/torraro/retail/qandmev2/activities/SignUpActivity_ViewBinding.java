/*
 * Binds SignUpActivity's views. The constructor assigns the optional email field and attaches
 * click handlers for the email and Facebook sign-up buttons and the root layout; unbind clears the
 * field and detaches each handler. The three clickable views are required, so a layout missing any
 * of them fails at bind time.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  /**
   * Kept only so unbind can detach the listener; these views are not assigned to the activity.
   */
  private View btnSignUpByEmailView;

  private View llRootView;

  private View btnSignUpWithFacebookView;

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookup: etEmail becomes null instead of failing when the layout lacks this view, so
    // the activity must check it before use.
    target.etEmail = Utils.findOptionalViewAsType(source, R.id.et_email, "field 'etEmail'", AppCompatAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_up_by_email, "method 'signUpByEmailClick'");
    btnSignUpByEmailView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a fast double tap calls signUpByEmailClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpByEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'hideKeyboardClick'");
    llRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up_with_facebook, "method 'signUpWithFacebookClick'");
    btnSignUpWithFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpWithFacebookClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above.
    this.target = null;

    target.etEmail = null;

    btnSignUpByEmailView.setOnClickListener(null);
    btnSignUpByEmailView = null;
    llRootView.setOnClickListener(null);
    llRootView = null;
    btnSignUpWithFacebookView.setOnClickListener(null);
    btnSignUpWithFacebookView = null;
  }
}
