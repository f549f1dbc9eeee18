/*
 * Binds BasicProfileFragment's annotated fields and click handlers to views found under the given
 * root, and undoes this in unbind. Every lookup is required, so a layout lacking any of these ids
 * fails at construction instead of leaving a null field. The three click targets are kept in
 * fields here so unbind can detach their listeners.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.owner.torraro.R;

public class BasicProfileFragment_ViewBinding implements Unbinder {
  private BasicProfileFragment target;

  private View flBackView;

  private View btnContinueView;

  private View llRootView;

  @UiThread
  public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", CustomEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", CustomEditText.class);
    target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'etPasswordConfirm'", CustomEditText.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.llPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.ll_password_confirm, "field 'llPasswordConfirm'", LinearLayout.class);
    target.etInvitationCode = Utils.findRequiredViewAsType(source, R.id.et_invitation_code, "field 'etInvitationCode'", CustomEditText.class);
    target.tvReferralTitle = Utils.findRequiredViewAsType(source, R.id.tv_referral_title, "field 'tvReferralTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'backClick'");
    flBackView = view;
    // The debouncing listener filters rapid repeat clicks, so one burst of taps does not run the
    // handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    // Continue runs the fragment's validation and, on success, its callback.
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'nextClick'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    // Tapping the root background hides the keyboard.
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'rootClick'");
    llRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rootClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicProfileFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call before the fields are
    // reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etPassword = null;
    target.etPasswordConfirm = null;
    target.llPassword = null;
    target.llPasswordConfirm = null;
    target.etInvitationCode = null;
    target.tvReferralTitle = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    flBackView.setOnClickListener(null);
    flBackView = null;
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
    llRootView.setOnClickListener(null);
    llRootView = null;
  }
}
