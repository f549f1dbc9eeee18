/*
 * Binds the holder's iv_image field to the ImageView with id iv_image through
 * findRequiredViewAsType, which throws when the view is missing. unbind nulls the field and the
 * stored target, so calling it twice throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterImageStoreImage$ImageHolder_ViewBinding implements Unbinder {
  private RVAdapterImageStoreImage$ImageHolder target;

  public RVAdapterImageStoreImage$ImageHolder_ViewBinding(RVAdapterImageStoreImage$ImageHolder target, View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterImageStoreImage$ImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
  }
}
