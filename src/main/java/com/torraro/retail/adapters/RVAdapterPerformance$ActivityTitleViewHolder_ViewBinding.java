/*
 * Fills an ActivityTitleViewHolder's ll_activity_title field with the LinearLayout found at
 * R.id.ll_activity_title in source. The binding writes straight into the holder's non-private
 * field, so that field must stay visible in this package; unbind() clears it once and throws on a
 * repeat call.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPerformance$ActivityTitleViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.ActivityTitleViewHolder target;

  public RVAdapterPerformance$ActivityTitleViewHolder_ViewBinding(
      RVAdapterPerformance.ActivityTitleViewHolder target, View source) {
    this.target = target;

    target.ll_activity_title = Utils.findRequiredViewAsType(source, R.id.ll_activity_title, "field 'll_activity_title'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.ActivityTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_title = null;
  }
}
