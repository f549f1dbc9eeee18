package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

/**
 * Binds TimelineTabFragment's views from its inflated layout, in the style of ButterKnife's
 * generated bindings (written by hand: the build runs no annotation processor). Every lookup is
 * required.
 */
public class TimelineTabFragment_ViewBinding implements Unbinder {
  private TimelineTabFragment target;

  public TimelineTabFragment_ViewBinding(final TimelineTabFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.rlCheckInOut = Utils.findRequiredViewAsType(source, R.id.rlCheckInOut, "field 'rlCheckInOut'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TimelineTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.rlCheckInOut = null;
  }
}
