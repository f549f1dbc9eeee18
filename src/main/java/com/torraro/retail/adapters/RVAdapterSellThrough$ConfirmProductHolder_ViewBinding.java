/*
 * ButterKnife binding that gives the confirm-product holder its name label. The constructor
 * resolves the TextView from the row view by id. unbind first takes and clears the stored holder,
 * so repeated calls fail, and then releases the label.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThrough$ConfirmProductHolder_ViewBinding implements Unbinder {
  private RVAdapterSellThrough$ConfirmProductHolder target;

  public RVAdapterSellThrough$ConfirmProductHolder_ViewBinding(RVAdapterSellThrough$ConfirmProductHolder target,
      View source) {
    this.target = target;

    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterSellThrough$ConfirmProductHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_product_name = null;
  }
}
