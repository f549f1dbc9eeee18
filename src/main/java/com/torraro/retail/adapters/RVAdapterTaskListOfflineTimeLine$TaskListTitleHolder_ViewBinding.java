/*
 * Fills a title row holder of the offline task timeline with one text view from the row's root and
 * clears it in unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder.
 */
public class RVAdapterTaskListOfflineTimeLine$TaskListTitleHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$TaskListTitleHolder_ViewBinding(final RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target, View source) {
    this.target = target;

    // tv_title is taken from the id title, not from an id named tv_title. The lookup throws
    // IllegalStateException if that view is absent or is not a TextView.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.TaskListTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
  }
}
