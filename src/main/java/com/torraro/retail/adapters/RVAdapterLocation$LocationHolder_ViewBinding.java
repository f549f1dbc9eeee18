/*
 * Binds the holder's CardView field cv to the view with the matching id through
 * findRequiredViewAsType, which throws when it is missing. unbind nulls the field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterLocation$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterLocation$LocationHolder target;

  public RVAdapterLocation$LocationHolder_ViewBinding(RVAdapterLocation$LocationHolder target, View source) {
    this.target = target;

    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterLocation$LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
  }
}
