/*
 * ButterKnife binding for ForgotPasswordActivity. The constructor assigns etEmail and connects
 * debounced clicks on btn_recovery_password and ll_root to recoveryPasswordClick and
 * hideKeyboardClick. unbind clears the field, both listeners and the held views.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View viewRecovery;

  private View viewRoot;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    // Required lookup: binding throws if the layout lacks et_email, so etEmail is non-null
    // whenever the activity's click handlers run.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", CustomEditText.class);
    viewRecovery = Utils.findRequiredView(source, R.id.btn_recovery_password, "method 'recoveryPasswordClick'");
    viewRecovery.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recoveryPasswordClick();
      }
    });
    viewRoot = Utils.findRequiredView(source, R.id.ll_root, "method 'hideKeyboardClick'");
    viewRoot.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideKeyboardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;

    viewRecovery.setOnClickListener(null);
    viewRecovery = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
