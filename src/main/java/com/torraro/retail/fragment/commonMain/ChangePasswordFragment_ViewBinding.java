/*
 * Binds ChangePasswordFragment's three EditTexts, one CheckBox and one TextView, and nulls all
 * five in unbind. Each lookup is required, so the layout must hold all five ids with views of
 * compatible types, or the constructor throws.
 */
package com.torraro.retail.fragment.commonMain;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the password form of ChangePasswordFragment.
 */
public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  @UiThread
  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    // btnChangePass only needs to be a TextView, so either a plain TextView or a Button (which
    // extends TextView) passes the cast.
    target.btnChangePass = Utils.findRequiredViewAsType(source, R.id.btnChangePass, "field 'btnChangePass'", TextView.class);
    target.cbRemember = Utils.findRequiredViewAsType(source, R.id.cbRemember, "field 'cbRemember'", CheckBox.class);
    target.etPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'etPass'", EditText.class);
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.etNewPass, "field 'etNewPass'", EditText.class);
    target.etConfirmPass = Utils.findRequiredViewAsType(source, R.id.etConfirmPass, "field 'etConfirmPass'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once cleared, the binding cannot be reused, and a second unbind throws.
    this.target = null;

    target.btnChangePass = null;
    target.cbRemember = null;
    target.etPass = null;
    target.etNewPass = null;
    target.etConfirmPass = null;
  }
}
