/*
 * Fills a DataViewHolder's ll_activity_data field with the LinearLayout found at
 * R.id.ll_activity_data inside source, and unbind() sets it back to null. The holder reference is
 * nulled before the field is cleared, so a second unbind() hits the null check and throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPerformance$DataViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.DataViewHolder target;

  public RVAdapterPerformance$DataViewHolder_ViewBinding(RVAdapterPerformance.DataViewHolder target,
      View source) {
    this.target = target;

    target.ll_activity_data = Utils.findRequiredViewAsType(source, R.id.ll_activity_data, "field 'll_activity_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.DataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_data = null;
  }
}
