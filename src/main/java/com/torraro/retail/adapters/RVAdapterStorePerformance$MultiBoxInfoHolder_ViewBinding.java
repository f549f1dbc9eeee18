/*
 * Wires a multi-value info row into a RVAdapterStorePerformance.MultiBoxInfoHolder: its title and
 * a nested RecyclerView for the values. Both are looked up on the UI thread and cleared again by
 * unbind, which throws on a second call.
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
 * Binds the views of RVAdapterStorePerformance.MultiBoxInfoHolder.
 */
public class RVAdapterStorePerformance$MultiBoxInfoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.MultiBoxInfoHolder target;

  @UiThread
  public RVAdapterStorePerformance$MultiBoxInfoHolder_ViewBinding(final RVAdapterStorePerformance.MultiBoxInfoHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The nested list is only found here; this binding sets no adapter or layout manager on it.
    target.rv_values = Utils.findRequiredViewAsType(source, R.id.rv_values, "field 'rv_values'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.MultiBoxInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.rv_values = null;
  }
}
