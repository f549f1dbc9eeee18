/*
 * Fills a submit row holder's single tv_submit field from the row's root view and clears it in
 * unbind. The constructor throws IllegalStateException if that id is missing or its view is not a
 * TextView.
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
 * Binds the views of RVAdapterStorePerformance.SubmitButtonHolder.
 */
public class RVAdapterStorePerformance$SubmitButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.SubmitButtonHolder target;

  @UiThread
  public RVAdapterStorePerformance$SubmitButtonHolder_ViewBinding(final RVAdapterStorePerformance.SubmitButtonHolder target, View source) {
    this.target = target;

    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.SubmitButtonHolder target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_submit = null;
  }
}
