/*
 * Assigns the tv_init_price TextView, found in the row by resource id, to the product holder, and
 * releases it on unbind. unbind drops its holder reference before clearing the field, so a second
 * call throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThrough$ProductHolder_ViewBinding implements Unbinder {
  private RVAdapterSellThrough$ProductHolder target;

  public RVAdapterSellThrough$ProductHolder_ViewBinding(RVAdapterSellThrough$ProductHolder target, View source) {
    this.target = target;

    target.tv_init_price = Utils.findRequiredViewAsType(source, R.id.tv_init_price, "field 'tv_init_price'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterSellThrough$ProductHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_init_price = null;
  }
}
