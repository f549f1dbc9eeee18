/*
 * ButterKnife binding for ChangeProfileActivity that connects three views to activity methods.
 * Debounced clicks on btn_continue and fl_parent call continueClick and parentClick, and the
 * editor action on etEmail calls doneClick. unbind detaches each listener and drops each
 * reference, and a second call throws.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class ChangeProfileActivity_ViewBinding implements Unbinder {
  private ChangeProfileActivity target;

  private View viewContinue;

  private View viewParent;

  private View viewEmail;

  @UiThread
  public ChangeProfileActivity_ViewBinding(final ChangeProfileActivity target, View source) {
    this.target = target;

    viewContinue = Utils.findRequiredView(source, R.id.btn_continue, "method 'continueClick'");
    viewContinue.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClick();
      }
    });
    viewParent = Utils.findRequiredView(source, R.id.fl_parent, "method 'parentClick'");
    viewParent.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentClick();
      }
    });
    // etEmail is found as a plain View and cast to TextView, so the id must name a TextView or a
    // subclass. The editor action is not debounced. doneClick's boolean is returned as it is: true
    // means the action was consumed, and false lets the default handling run.
    viewEmail = Utils.findRequiredView(source, R.id.etEmail, "method 'doneClick'");
    ((TextView) viewEmail).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.doneClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewContinue.setOnClickListener(null);
    viewContinue = null;
    viewParent.setOnClickListener(null);
    viewParent = null;
    ((TextView) viewEmail).setOnEditorActionListener(null);
    viewEmail = null;
  }
}
