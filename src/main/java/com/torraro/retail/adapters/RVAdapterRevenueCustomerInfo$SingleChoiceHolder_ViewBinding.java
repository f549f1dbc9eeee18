/*
 * Binds the views with ids tv_year and et_value in the source to the holder's fields as a TextView
 * and an EditText, throwing if either is absent. unbind clears both fields and the stored holder.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterRevenueCustomerInfo$SingleChoiceHolder_ViewBinding implements Unbinder {
  private RVAdapterRevenueCustomerInfo.SingleChoiceHolder target;

  @UiThread
  public RVAdapterRevenueCustomerInfo$SingleChoiceHolder_ViewBinding(
      RVAdapterRevenueCustomerInfo.SingleChoiceHolder target, View source) {
    this.target = target;

    target.tv_year = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tv_year'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterRevenueCustomerInfo.SingleChoiceHolder target = this.target;
    // The holder is nulled on the first unbind, so a second call throws rather than clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_year = null;
    target.et_value = null;
  }
}
