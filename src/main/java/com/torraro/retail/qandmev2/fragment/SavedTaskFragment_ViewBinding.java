/*
 * Connects SavedTaskFragment to its inflated layout. The constructor finds four required views by
 * id, stores them in the fragment's fields and routes the upload view's clicks to
 * uploadDataButtonClick. unbind clears all of this and may run only once.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class SavedTaskFragment_ViewBinding implements Unbinder {
  private SavedTaskFragment target;

  private View uploadButtonView;

  public SavedTaskFragment_ViewBinding(final SavedTaskFragment target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing from source, and the quoted text names the
    // field in the error.
    target.rv_task_list_offline = Utils.findRequiredViewAsType(source, R.id.rv_task_list_offline, "field 'rv_task_list_offline'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tv_upload_button, "field 'tv_upload_button' and method 'uploadDataButtonClick'");
    target.tv_upload_button = Utils.castView(view, R.id.tv_upload_button, "field 'tv_upload_button'", TextView.class);
    uploadButtonView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap starts one upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadDataButtonClick();
      }
    });
      target.tvNotSavedTask = Utils.findRequiredViewAsType(source, R.id.tvNotSavedTask, "field 'tvNotSavedTask'", TextView.class);
      target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SavedTaskFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_task_list_offline = null;
    target.tv_upload_button = null;
    target.tvNotSavedTask = null;
    target.swipeContainer = null;

    // Removing the listener stops the view from holding on to the fragment.
    uploadButtonView.setOnClickListener(null);
    uploadButtonView = null;
  }
}
