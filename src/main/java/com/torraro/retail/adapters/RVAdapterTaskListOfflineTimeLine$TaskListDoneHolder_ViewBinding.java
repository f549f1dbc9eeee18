/*
 * Fills the six view fields of a done-task row holder in the offline task timeline from views
 * under the row's root, and clears them in unbind. Each of its fields uses the same id as the
 * same-named field of the check-in row.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder.
 */
public class RVAdapterTaskListOfflineTimeLine$TaskListDoneHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$TaskListDoneHolder_ViewBinding(final RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target, View source) {
    this.target = target;

    target.numPerTotal = Utils.findRequiredViewAsType(source, R.id.numPerTotal, "field 'numPerTotal'", TextView.class);
    // address is read from the id time_now, and below it tvContent and tvMemo are read from
    // store_name and store_address.
    target.address = Utils.findRequiredViewAsType(source, R.id.time_now, "field 'address'", TextView.class);
    target.iv_edit_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_icon, "field 'iv_edit_icon'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'tvContent'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'tvMemo'", TextView.class);
    // A missing id, or a view of another class, makes any of these lookups throw
    // IllegalStateException naming the quoted field.
    target.tv_task_name = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tv_task_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.TaskListDoneHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the first unbind passes the check above.
    this.target = null;

    target.numPerTotal = null;
    target.address = null;
    target.iv_edit_icon = null;
    target.tvContent = null;
    target.tvMemo = null;
    target.tv_task_name = null;
  }
}
