/*
 * Wires a title row of the performance manager list into a
 * RVAdapterPerformanceManager.TitleViewHolder: the activity title container and the avatar slot.
 * Both are nulled again by unbind, which may run only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterPerformanceManager.TitleViewHolder.
 */
public class RVAdapterPerformanceManager$TitleViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformanceManager.TitleViewHolder target;

  @UiThread
  public RVAdapterPerformanceManager$TitleViewHolder_ViewBinding(final RVAdapterPerformanceManager.TitleViewHolder target, View source) {
    this.target = target;

    target.ll_activity_title = Utils.findRequiredViewAsType(source, R.id.ll_activity_title, "field 'll_activity_title'", LinearLayout.class);
    // iv_avatar is taken as a plain View here, unlike the round avatar type in the data row
    // binding, so any view type under that id is accepted.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterPerformanceManager.TitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_title = null;
    target.iv_avatar = null;
  }
}
