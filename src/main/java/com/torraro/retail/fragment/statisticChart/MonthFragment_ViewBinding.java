package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds MonthFragment's views from its inflated layout, in the style of ButterKnife's
 * generated bindings (written by hand: the build runs no annotation processor). Every lookup is
 * required.
 */
public class MonthFragment_ViewBinding implements Unbinder {
  private MonthFragment target;

  public MonthFragment_ViewBinding(final MonthFragment target, View source) {
    this.target = target;

    target.rv_performance = Utils.findRequiredViewAsType(source, R.id.rv_performance, "field 'rv_performance'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_performance = null;
    target.swipeContainer = null;
  }
}
