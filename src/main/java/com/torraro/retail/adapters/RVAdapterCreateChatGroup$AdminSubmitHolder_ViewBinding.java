/*
 * Binds the holder's imgAvatar field to the ImageView with id imgAvatar in the row view through
 * findRequiredViewAsType, which throws when that view is missing. unbind nulls both the field and
 * the stored target, so a second unbind throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterCreateChatGroup$AdminSubmitHolder_ViewBinding implements Unbinder {
  private RVAdapterCreateChatGroup$AdminSubmitHolder target;

  public RVAdapterCreateChatGroup$AdminSubmitHolder_ViewBinding(
      RVAdapterCreateChatGroup$AdminSubmitHolder target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCreateChatGroup$AdminSubmitHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
  }
}
