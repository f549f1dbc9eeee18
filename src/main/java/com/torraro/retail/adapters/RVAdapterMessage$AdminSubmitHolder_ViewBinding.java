/*
 * Binds the holder's imgAvatar field to the ImageView with id imgAvatar through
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

public class RVAdapterMessage$AdminSubmitHolder_ViewBinding implements Unbinder {
  private RVAdapterMessage$AdminSubmitHolder target;

  public RVAdapterMessage$AdminSubmitHolder_ViewBinding(RVAdapterMessage$AdminSubmitHolder target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMessage$AdminSubmitHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
  }
}
