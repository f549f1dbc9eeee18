/*
 * Connects an AchievementTitleViewHolder to its row: the constructor finds
 * R.id.ll_achievement_title in source as a LinearLayout and writes it into the holder's field of
 * that name. unbind() first drops its own holder reference and then clears the view field, so
 * calling it twice throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPerformance$AchievementTitleViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.AchievementTitleViewHolder target;

  public RVAdapterPerformance$AchievementTitleViewHolder_ViewBinding(
      RVAdapterPerformance.AchievementTitleViewHolder target, View source) {
    this.target = target;

    target.ll_achievement_title = Utils.findRequiredViewAsType(source, R.id.ll_achievement_title, "field 'll_achievement_title'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.AchievementTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_achievement_title = null;
  }
}
