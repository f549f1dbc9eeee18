/*
 * Binds the holder's rlAdminAvatar field to the CircleImageView with id rlAdminAvatar in the row
 * view through findRequiredViewAsType, which throws when that view is missing. unbind nulls the
 * field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterMessageDetail$MessageHolder_ViewBinding implements Unbinder {
  private RVAdapterMessageDetail$MessageHolder target;

  public RVAdapterMessageDetail$MessageHolder_ViewBinding(RVAdapterMessageDetail$MessageHolder target, View source) {
    this.target = target;

    target.rlAdminAvatar = Utils.findRequiredViewAsType(source, R.id.rlAdminAvatar, "field 'rlAdminAvatar'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterMessageDetail$MessageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAdminAvatar = null;
  }
}
