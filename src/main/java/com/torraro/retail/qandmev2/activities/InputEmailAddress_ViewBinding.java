/*
 * Connects InputEmailAddress to its layout. The constructor looks up the email field and two
 * clickable views in source, assigns the field on the activity, and routes clicks to continueClick
 * and rootClick. unbind undoes each step and may run only once.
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

public class InputEmailAddress_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that bindings were already cleared.
   */
  private InputEmailAddress target;

  private View viewContinue;

  private View viewRoot;

  @UiThread
  public InputEmailAddress_ViewBinding(final InputEmailAddress target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is missing or is not a CustomEditText, so the layout
    // must contain etEmail.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'continueClick'");
    viewContinue = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables itself on
    // the next main-thread pass. This is separate from the 1000 ms check in continueClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_root, "method 'rootClick'");
    viewRoot = view;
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
    InputEmailAddress target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;

    // Listeners are removed so the views no longer reference the unbound activity.
    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
