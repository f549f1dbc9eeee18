/*
 * ButterKnife view binding for ChangePasswordActivity. The constructor fills the activity's two
 * password fields and connects debounced clicks on btn_confirm and fl_back to confirmClick and
 * backClick. unbind reverses all of it.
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

public final class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View viewConfirm;

  private View viewBack;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    // Optional lookups: if the layout lacks these ids, the fields are left null instead of
    // failing, so the activity has to cope with null fields.
    target.etPassword = Utils.findOptionalViewAsType(source, R.id.et_password, "field 'etPassword'", CustomEditText.class);
    target.etConfirmPassword = Utils.findOptionalViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", CustomEditText.class);
    // Required views throw when missing. DebouncingOnClickListener filters rapid repeat clicks
    // before calling the activity.
    viewConfirm = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirmClick'");
    viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    viewBack = Utils.findRequiredView(source, R.id.fl_back, "method 'backClick'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.etConfirmPassword = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
