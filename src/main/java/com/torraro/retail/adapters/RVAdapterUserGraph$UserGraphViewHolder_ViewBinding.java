/*
 * Fills a user graph row holder's user-name text and bar chart from views under the row's root,
 * and clears them in unbind.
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
 * Binds the views of RVAdapterUserGraph.UserGraphViewHolder.
 */
public class RVAdapterUserGraph$UserGraphViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserGraph.UserGraphViewHolder target;

  @UiThread
  public RVAdapterUserGraph$UserGraphViewHolder_ViewBinding(final RVAdapterUserGraph.UserGraphViewHolder target, View source) {
    this.target = target;

    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    // Uses the same id, bc_store_graph, as the store graph row. The lookup throws
    // IllegalStateException if that view is absent or is not a BarChart.
    target.bc_store_graph = Utils.findRequiredViewAsType(source, R.id.bc_store_graph, "field 'bc_store_graph'", BarChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserGraph.UserGraphViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the first unbind passes the check above.
    this.target = null;

    target.tv_user_name = null;
    target.bc_store_graph = null;
  }
}
