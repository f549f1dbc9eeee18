/*
 * Extends the multi-input confirm binding with the image view. The parent constructor binds the
 * name label first, then this constructor finds iv_product. unbind clears this level's target and
 * image field and then defers to the parent, which clears the name label. Each level keeps its own
 * target reference.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThrough$MultiInputImageHolder_ViewBinding extends RVAdapterSellThrough$MultiInputConfirmProductHolder_ViewBinding {
  private RVAdapterSellThrough$MultiInputImageHolder target;

  public RVAdapterSellThrough$MultiInputImageHolder_ViewBinding(RVAdapterSellThrough$MultiInputImageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.iv_product = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'iv_product'", ImageView.class);
  }

  @Override
  public void unbind() {
    RVAdapterSellThrough$MultiInputImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_product = null;

    super.unbind();
  }
}
