/*
 * Binds the view with id bt_index in the given source to the holder's bt_index field as a
 * TextView, failing with an exception if the layout lacks it. unbind later clears that field and
 * drops the stored holder.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPagerIndicationMatrixQuestion$ButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target;

  @UiThread
  public RVAdapterPagerIndicationMatrixQuestion$ButtonHolder_ViewBinding(
      RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target, View source) {
    this.target = target;

    target.bt_index = Utils.findRequiredViewAsType(source, R.id.bt_index, "field 'bt_index'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterPagerIndicationMatrixQuestion.ButtonHolder target = this.target;
    // The stored holder is nulled on the first call, so a second unbind finds null and throws;
    // each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_index = null;
  }
}
