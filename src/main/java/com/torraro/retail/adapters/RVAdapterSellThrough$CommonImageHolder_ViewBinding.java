/*
 * Fills the image pager field of the common-image holder from the row view and clears it again.
 * The lookup is by resource id with a cast to ViewPager. After unbind drops its holder reference,
 * any later unbind call throws instead of clearing twice.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSellThrough$CommonImageHolder_ViewBinding implements Unbinder {
  private RVAdapterSellThrough$CommonImageHolder target;

  public RVAdapterSellThrough$CommonImageHolder_ViewBinding(RVAdapterSellThrough$CommonImageHolder target,
      View source) {
    this.target = target;

    target.vp_common_image = Utils.findRequiredViewAsType(source, R.id.vp_common_image, "field 'vp_common_image'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RVAdapterSellThrough$CommonImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_common_image = null;
  }
}
