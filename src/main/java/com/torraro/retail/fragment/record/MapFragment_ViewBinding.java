/*
 * Wires MapFragment's three views and its OK click handler to the inflated layout, and clears them
 * again on unbind. The constructor runs on the UI thread, and the source view must contain all
 * three ids.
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

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  private View btnOkView;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'btnOkClick'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", TextView.class);
    btnOkView = view;
    // Butter Knife debounces clicks before they reach btnOkClick.
    btnOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOkClick();
      }
    });
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.tv_location_alert = Utils.findRequiredViewAsType(source, R.id.tv_location_alert, "field 'tv_location_alert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // unbind may run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_ok = null;
    target.rv_images = null;
    target.tv_location_alert = null;

    // Removing the listener stops the detached button from calling back into the fragment.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
