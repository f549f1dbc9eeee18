/*
 * Connects an AchievementDataHolder to its row: the constructor finds R.id.ll_data in source as a
 * LinearLayout and writes it into the holder's ll_data field. unbind() nulls that field and the
 * binding's own holder reference, so a second unbind() throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPerformance$AchievementDataHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.AchievementDataHolder target;

  public RVAdapterPerformance$AchievementDataHolder_ViewBinding(
      RVAdapterPerformance.AchievementDataHolder target, View source) {
    this.target = target;

    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.AchievementDataHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_data = null;
  }
}
