/*
 * Connects the submit row holder to its item view: the constructor finds the tv_submit text view
 * and stores it in the holder, and unbind clears that field again so the holder no longer refers
 * to the view.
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
 * Binds the views of RVAdapterCustomerInfo.SubmitButtonHolder.
 */
public class RVAdapterCustomerInfo$SubmitButtonHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.SubmitButtonHolder target;

  @UiThread
  public RVAdapterCustomerInfo$SubmitButtonHolder_ViewBinding(final RVAdapterCustomerInfo.SubmitButtonHolder target, View source) {
    this.target = target;

    // The view must exist with this id and be a TextView; otherwise binding fails at once rather
    // than leaving the field null.
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.SubmitButtonHolder target = this.target;
    // Unbind works once per binding; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_submit = null;
  }
}
