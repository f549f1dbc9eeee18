/*
 * Looks up the required rl_item RelativeLayout in a target setting row's view. ButterKnife's
 * Utils.findRequiredViewAsType throws IllegalStateException, naming field 'rl_item', when that id
 * is missing from source or the view found there is not a RelativeLayout.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterTargetSetting$TargetSettingHolder_ViewBinding implements Unbinder {

  @UiThread
  public RVAdapterTargetSetting$TargetSettingHolder_ViewBinding(RVAdapterTargetSetting$TargetSettingHolder target,
      View source) {
    RelativeLayout rlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    // Binding never completes after the item layout lookup
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nothing is held that needs releasing
  }
}
