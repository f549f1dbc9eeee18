/*
 * Binds StorePerformanceFragment's rv_timeline_action field to the RecyclerView with that id in
 * the supplied view, and fails at construction if it is absent or of the wrong type. unbind clears
 * the field and throws IllegalStateException if called again.
 */
package com.torraro.retail.fragment.store;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class StorePerformanceFragment_ViewBinding implements Unbinder {
  private StorePerformanceFragment target;

  public StorePerformanceFragment_ViewBinding(StorePerformanceFragment target, View source) {
    this.target = target;

    target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StorePerformanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_timeline_action = null;
  }
}
