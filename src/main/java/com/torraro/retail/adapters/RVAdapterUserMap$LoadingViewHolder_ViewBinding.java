/*
 * Fills a loading row holder's progress bar field from the view with id progressBar1 under the
 * row's root, and clears it in unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterUserMap.LoadingViewHolder.
 */
public class RVAdapterUserMap$LoadingViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserMap.LoadingViewHolder target;

  @UiThread
  public RVAdapterUserMap$LoadingViewHolder_ViewBinding(final RVAdapterUserMap.LoadingViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field if progressBar1 is missing or its view
    // is not a ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserMap.LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws at the check above.
    this.target = null;

    target.progressBar = null;
  }
}
