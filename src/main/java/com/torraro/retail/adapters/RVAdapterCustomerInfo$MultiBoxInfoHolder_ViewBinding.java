/*
 * Puts the multi-box row's nested list and title into its holder with ButterKnife and clears them
 * on unbind. The constructor needs the row's inflated view as source, and unbind may run once
 * only.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterCustomerInfo.MultiBoxInfoHolder.
 */
public class RVAdapterCustomerInfo$MultiBoxInfoHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.MultiBoxInfoHolder target;

  @UiThread
  public RVAdapterCustomerInfo$MultiBoxInfoHolder_ViewBinding(final RVAdapterCustomerInfo.MultiBoxInfoHolder target, View source) {
    this.target = target;

    // rv_values is itself a RecyclerView, so the row holds a list of values rather than one view;
    // a missing id or wrong type throws IllegalStateException naming the field.
    target.rv_values = Utils.findRequiredViewAsType(source, R.id.rv_values, "field 'rv_values'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.MultiBoxInfoHolder target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the holder keeps no views; using these fields then throws NullPointerException.
    target.rv_values = null;
    target.tv_title = null;
  }
}
