/*
 * Fills a store performance row holder from views under the row's root and clears them in unbind.
 * The fields are a container layout, four buttons named today, yesterday, 7 days and 30 days, and
 * two margin layouts.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.StorePerformanceViewHolder.
 */
public class RVAdapterStorePerformance$StorePerformanceViewHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.StorePerformanceViewHolder target;

  @UiThread
  public RVAdapterStorePerformance$StorePerformanceViewHolder_ViewBinding(final RVAdapterStorePerformance.StorePerformanceViewHolder target, View source) {
    this.target = target;

    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    // The four buttons are looked up as TextView, so any TextView subclass, Button included,
    // passes. A view of another class makes the lookup throw IllegalStateException naming the
    // quoted field.
    target.btn_today = Utils.findRequiredViewAsType(source, R.id.btn_today, "field 'btn_today'", TextView.class);
    target.btn_yesterday = Utils.findRequiredViewAsType(source, R.id.btn_yesterday, "field 'btn_yesterday'", TextView.class);
    target.btn_7_days = Utils.findRequiredViewAsType(source, R.id.btn_7_days, "field 'btn_7_days'", TextView.class);
    target.btn_30_days = Utils.findRequiredViewAsType(source, R.id.btn_30_days, "field 'btn_30_days'", TextView.class);
    // Both rl_margin_left and rl_margin_right must be RelativeLayout instances in the layout.
    target.rl_margin_left = Utils.findRequiredViewAsType(source, R.id.rl_margin_left, "field 'rl_margin_left'", RelativeLayout.class);
    target.rl_margin_right = Utils.findRequiredViewAsType(source, R.id.rl_margin_right, "field 'rl_margin_right'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.StorePerformanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first lets only the first unbind pass the check above.
    this.target = null;

    target.ll_performance = null;
    target.btn_today = null;
    target.btn_yesterday = null;
    target.btn_7_days = null;
    target.btn_30_days = null;
    target.rl_margin_left = null;
    target.rl_margin_right = null;
  }
}
