/*
 * Assigns the fragment's tabLayout and viewPager fields from the source view; a missing view or a
 * view of the wrong type throws. unbind sets both fields back to null so the fragment no longer
 * holds those views. Each binding allows one unbind; a second call throws.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

/**
 * Binds TaskListTabFragment's tab strip and pager; unbind clears them.
 */
public class TaskListTabFragment_ViewBinding implements Unbinder {
  private TaskListTabFragment target;

  @UiThread
  public TaskListTabFragment_ViewBinding(TaskListTabFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because this.target is cleared before the fields are nulled.
    TaskListTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
