/*
 * Binds the holder's progressBar field to the ProgressBar with id progressBar through
 * findRequiredViewAsType, which throws when the view is missing. unbind nulls the field and the
 * stored target, so calling it twice throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterNoti$LoadingViewHolder_ViewBinding implements Unbinder {
  private RVAdapterNoti$LoadingViewHolder target;

  public RVAdapterNoti$LoadingViewHolder_ViewBinding(RVAdapterNoti$LoadingViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNoti$LoadingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
