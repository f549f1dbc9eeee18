/*
 * Fills a route-setting row holder of the offline task timeline from views under the row's root
 * and clears them in unbind. The fields are a count text, a store address text and a check-in
 * icon.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterTaskListOfflineTimeLine.RouteSettingHolder.
 */
public class RVAdapterTaskListOfflineTimeLine$RouteSettingHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target;

  @UiThread
  public RVAdapterTaskListOfflineTimeLine$RouteSettingHolder_ViewBinding(final RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // source or its view is of another class.
    target.tv_route_setting_count = Utils.findRequiredViewAsType(source, R.id.tv_route_setting_count, "field 'tv_route_setting_count'", TextView.class);
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.iv_check_in_icon = Utils.findRequiredViewAsType(source, R.id.iv_check_in_icon, "field 'iv_check_in_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskListOfflineTimeLine.RouteSettingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.tv_route_setting_count = null;
    target.tv_user_store_address = null;
    target.iv_check_in_icon = null;
  }
}
