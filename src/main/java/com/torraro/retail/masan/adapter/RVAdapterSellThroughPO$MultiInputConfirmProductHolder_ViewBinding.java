/*
 * Binds a multi-input confirm-product row by looking up its product-name TextView in the source
 * view with ButterKnife's required-view helper.
 */
package com.torraro.retail.masan.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThroughPO$MultiInputConfirmProductHolder_ViewBinding implements Unbinder {
  public RVAdapterSellThroughPO$MultiInputConfirmProductHolder_ViewBinding(
      RVAdapterSellThroughPO$MultiInputConfirmProductHolder target, View source) {
    // The required-view lookup throws if the layout has no view with this id, and the message
    // names the field.
    TextView view =
        Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
