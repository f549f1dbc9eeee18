/*
 * Finds the TextViewHTML description view in the row by id and assigns it to the description
 * holder, then releases it on unbind. The holder reference is cleared before the field, so a
 * second unbind throws rather than running twice.
 */
package com.torraro.retail.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.view.TextViewHTML;
import com.owner.torraro.R;

public class RVAdapterSellThrough$DescriptionHolder_ViewBinding implements Unbinder {
  private RVAdapterSellThrough$DescriptionHolder target;

  public RVAdapterSellThrough$DescriptionHolder_ViewBinding(RVAdapterSellThrough$DescriptionHolder target,
      View source) {
    this.target = target;

    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextViewHTML.class);
  }

  @Override
  public void unbind() {
    RVAdapterSellThrough$DescriptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_description = null;
  }
}
