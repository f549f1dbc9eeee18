/*
 * Binds ElearningActivity's intro views: the photo, title, description and ll_container are stored
 * in the activity's fields, the start button is both stored and wired to btnStartClick(), and the
 * close icon is only wired to ivCloseClickec(). unbind() nulls those five fields, detaches both
 * listeners and throws if called twice.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class ElearningActivity_ViewBinding implements Unbinder {
  private ElearningActivity target;

  /**
   * Clicked views kept here so their listeners can be removed after the target is cleared.
   */
  private View btnStartView;

  private View ivCloseView;

  public ElearningActivity_ViewBinding(final ElearningActivity target, View source) {
    this.target = target;

    target.iv_introducing_photo = Utils.findRequiredViewAsType(source, R.id.iv_introducing_photo, "field 'iv_introducing_photo'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'btn_start' and method 'btnStartClick'");
    target.btn_start = Utils.castView(view, R.id.btn_start, "field 'btn_start'", Button.class);
    btnStartView = view;
    // The debouncing listener ignores a repeat tap before its re-enable runs, so one quick double
    // tap calls btnStartClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStartClick();
      }
    });
    // iv_close has no field in the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'ivCloseClickec'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClickec();
      }
    });
  }

  @Override
  public void unbind() {
    ElearningActivity target = this.target;
    // target doubles as the bound flag, so a repeat unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_introducing_photo = null;
    target.tv_title = null;
    target.tv_description = null;
    target.ll_container = null;
    target.btn_start = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
