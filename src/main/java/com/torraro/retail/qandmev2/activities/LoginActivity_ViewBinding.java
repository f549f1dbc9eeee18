/*
 * Connects LoginActivity to its layout. The email and password fields are looked up as optional,
 * while five clickable views are required and wired to the activity's click methods. unbind clears
 * the fields and detaches each listener, and may run only once.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to detect a repeated call.
   */
  private LoginActivity target;

  /**
   * The click views are stored only so unbind can remove their listeners later.
   */
  private View viewForgotPassword;

  private View viewSignUp;

  private View viewRoot;

  private View viewLogin;

  private View viewFacebookLogin;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Optional lookups return null when the layout lacks the view. etEmail and etPassword can
    // therefore be null, and LoginActivity must check them before use.
    target.etEmail = Utils.findOptionalViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findOptionalViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // Required lookups throw when the id is absent, so every layout used with LoginActivity needs
    // these five clickable views.
    view = Utils.findRequiredView(source, R.id.txt_forgot_password, "method 'forgotPasswordClick'");
    viewForgotPassword = view;
    // Each debounced listener drops a repeat click arriving before the next main-thread pass, then
    // calls the matching activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "method 'signUpClick'");
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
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
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'loginClick'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    // The Facebook button gets its own listener, calling facebookLoginClick rather than
    // loginClick.
    view = Utils.findRequiredView(source, R.id.btn_login_with_facebook, "method 'facebookLoginClick'");
    viewFacebookLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Throws on a second call because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared before the listeners, so even the optional fields end up null after
    // unbinding.
    target.etEmail = null;
    target.etPassword = null;

    // Each stored view loses its listener and then its reference, so no click can reach the
    // activity afterwards.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewFacebookLogin.setOnClickListener(null);
    viewFacebookLogin = null;
  }
}
