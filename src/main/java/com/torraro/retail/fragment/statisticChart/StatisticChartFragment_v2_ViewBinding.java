package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

/**
 * Binds StatisticChartFragment_v2's views from its inflated layout, in the style of ButterKnife's
 * generated bindings (written by hand: the build runs no annotation processor). Every lookup is
 * required.
 */
public class StatisticChartFragment_v2_ViewBinding implements Unbinder {
  private StatisticChartFragment_v2 target;

  public StatisticChartFragment_v2_ViewBinding(final StatisticChartFragment_v2 target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
    target.tvLable = Utils.findRequiredViewAsType(source, R.id.tvLable, "field 'tvLable'", TextView.class);
  }

  @Override
  public void unbind() {
    StatisticChartFragment_v2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.tvLable = null;
  }
}
