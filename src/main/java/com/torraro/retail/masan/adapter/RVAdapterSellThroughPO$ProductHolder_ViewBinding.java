/*
 * Binds a product row by looking up its initial-price TextView in the given source view with
 * ButterKnife's required-view helper.
 */
package com.torraro.retail.masan.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThroughPO$ProductHolder_ViewBinding implements Unbinder {
  public RVAdapterSellThroughPO$ProductHolder_ViewBinding(RVAdapterSellThroughPO$ProductHolder target,
      View source) {
    // The lookup throws when the layout lacks this id, naming the field in its message.
    TextView view =
        Utils.findRequiredViewAsType(source, R.id.tv_init_price, "field 'tv_init_price'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
