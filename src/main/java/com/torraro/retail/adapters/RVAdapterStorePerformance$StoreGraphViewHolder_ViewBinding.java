/*
 * Fills a store graph row holder's bar chart and store-name fields from views under the row's
 * root, and clears them in unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.github.mikephil.charting.charts.BarChart;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.StoreGraphViewHolder.
 */
public class RVAdapterStorePerformance$StoreGraphViewHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.StoreGraphViewHolder target;

  @UiThread
  public RVAdapterStorePerformance$StoreGraphViewHolder_ViewBinding(final RVAdapterStorePerformance.StoreGraphViewHolder target, View source) {
    this.target = target;

    // The view at bc_store_graph must be a BarChart; a view of any other class, or a missing id,
    // makes this lookup throw IllegalStateException naming the quoted field.
    target.bc_store_graph = Utils.findRequiredViewAsType(source, R.id.bc_store_graph, "field 'bc_store_graph'", BarChart.class);
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.StoreGraphViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, any further unbind throws at the check above.
    this.target = null;

    target.bc_store_graph = null;
    target.tv_store_name = null;
  }
}
