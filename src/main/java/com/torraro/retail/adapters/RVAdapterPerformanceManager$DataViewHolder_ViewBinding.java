/*
 * Wires the two views of a data row in the performance manager list into a
 * RVAdapterPerformanceManager.DataViewHolder: the activity data container and the round avatar.
 * Both are found by id on the UI thread and nulled again on unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterPerformanceManager.DataViewHolder.
 */
public class RVAdapterPerformanceManager$DataViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformanceManager.DataViewHolder target;

  @UiThread
  public RVAdapterPerformanceManager$DataViewHolder_ViewBinding(final RVAdapterPerformanceManager.DataViewHolder target, View source) {
    this.target = target;

    target.ll_activity_data = Utils.findRequiredViewAsType(source, R.id.ll_activity_data, "field 'll_activity_data'", LinearLayout.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterPerformanceManager.DataViewHolder target = this.target;
    // A binding can be unbound only once; after the first call the target is gone and this check
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_activity_data = null;
    target.iv_avatar = null;
  }
}
