/*
 * Attaches CategoriesFragment's list and swipe-refresh fields to views in the given root and
 * clears them in unbind. Both lookups are optional, so either field is null when the layout lacks
 * that id, and the fragment has to allow for that.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class CategoriesFragment_ViewBinding implements Unbinder {
  private CategoriesFragment target;

  @UiThread
  public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
    this.target = target;

    target.rcCategories = Utils.findOptionalViewAsType(source, R.id.rc_categories, "field 'rcCategories'", RecyclerView.class);
    target.swipeToRefresh = Utils.findOptionalViewAsType(source, R.id.swipeContainer, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesFragment target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcCategories = null;
    target.swipeToRefresh = null;
  }
}
