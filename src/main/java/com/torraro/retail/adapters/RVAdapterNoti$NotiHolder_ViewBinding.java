/*
 * Binds the holder's imgAvatar field to the CircleImageView with id imgAvatar through
 * findRequiredViewAsType, which throws when it is missing. unbind nulls the field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterNoti$NotiHolder_ViewBinding implements Unbinder {
  private RVAdapterNoti$NotiHolder target;

  public RVAdapterNoti$NotiHolder_ViewBinding(RVAdapterNoti$NotiHolder target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNoti$NotiHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
  }
}
