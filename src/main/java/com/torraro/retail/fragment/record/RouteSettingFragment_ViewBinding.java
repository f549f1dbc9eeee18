/*
 * Connects RouteSettingFragment's annotated fields and back-button click to views in its layout,
 * and undoes this on unbind. The constructor throws if any required view is missing. The back
 * image gets a debouncing listener that ignores rapid repeat clicks and calls backScreen.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RouteSettingFragment_ViewBinding implements Unbinder {
  private RouteSettingFragment target;

  private View view7f0a0295;

  @UiThread
  public RouteSettingFragment_ViewBinding(final RouteSettingFragment target, View source) {
    this.target = target;

    View view;
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_location_number = Utils.findRequiredViewAsType(source, R.id.tv_location_number, "field 'tv_location_number'", TextView.class);
    target.tv_distance_number = Utils.findRequiredViewAsType(source, R.id.tv_distance_number, "field 'tv_distance_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back_btn, "method 'backScreen'");
    view7f0a0295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RouteSettingFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_view = null;
    target.tv_location_number = null;
    target.tv_distance_number = null;

    // Removing the listener drops its reference to the fragment, so the view no longer keeps the
    // unbound fragment reachable.
    view7f0a0295.setOnClickListener(null);
    view7f0a0295 = null;
  }
}
