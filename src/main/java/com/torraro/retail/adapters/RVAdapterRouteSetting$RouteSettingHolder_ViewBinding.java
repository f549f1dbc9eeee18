/*
 * Binds the views with ids tv_route_setting_count, tv_user_store_address, iv_check_in_icon,
 * ll_route_setting and tv_address in the source to the matching holder fields as TextView,
 * ImageView or LinearLayout. Any of them missing from the layout makes the lookup throw. unbind
 * later sets all five fields and the stored holder back to null, so the holder no longer keeps
 * those views.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterRouteSetting$RouteSettingHolder_ViewBinding implements Unbinder {
  private RVAdapterRouteSetting.RouteSettingHolder target;

  @UiThread
  public RVAdapterRouteSetting$RouteSettingHolder_ViewBinding(
      RVAdapterRouteSetting.RouteSettingHolder target, View source) {
    this.target = target;

    target.tv_route_setting_count = Utils.findRequiredViewAsType(source, R.id.tv_route_setting_count, "field 'tv_route_setting_count'", TextView.class);
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.iv_check_in_icon = Utils.findRequiredViewAsType(source, R.id.iv_check_in_icon, "field 'iv_check_in_icon'", ImageView.class);
    target.ll_route_setting = Utils.findRequiredViewAsType(source, R.id.ll_route_setting, "field 'll_route_setting'", LinearLayout.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterRouteSetting.RouteSettingHolder target = this.target;
    // The stored holder is cleared on the first unbind, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_route_setting_count = null;
    target.tv_user_store_address = null;
    target.iv_check_in_icon = null;
    target.ll_route_setting = null;
    target.tv_address = null;
  }
}
