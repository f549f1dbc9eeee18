/*
 * Binds TaskListAfterCheckinActivity's RecyclerView field and its tv_submit click to tvSubmit
 * through ButterKnife, and unbind clears both again.
 */
package com.torraro.retail.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class TaskListAfterCheckinActivity_ViewBinding implements Unbinder {
  private TaskListAfterCheckinActivity target;

  private View tvSubmitView;

  public TaskListAfterCheckinActivity_ViewBinding(final TaskListAfterCheckinActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup, so binding fails if the layout lacks this view.
    target.rv_task_list_after_checkin = Utils.findRequiredViewAsType(source, R.id.rv_task_list_after_checkin, "field 'rv_task_list_after_checkin'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'tvSubmit'");
    tvSubmitView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst triggers tvSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    TaskListAfterCheckinActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_task_list_after_checkin = null;

    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
