/*
 * Connects a PerformanceViewHolder to its header row: the constructor looks up nine views in
 * source (margin spacers, the performance and filter containers, the name and edit-duration texts,
 * avatar, calendar icon and filter title) and writes each into the holder's field of the same
 * name. unbind() nulls all nine, and only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterPerformance$PerformanceViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.PerformanceViewHolder target;

  public RVAdapterPerformance$PerformanceViewHolder_ViewBinding(
      RVAdapterPerformance.PerformanceViewHolder target, View source) {
    this.target = target;

    // The classes named here must match the holder's declared field types, such as CircleImageView
    // for iv_avatar; if the layout holds a view of another class at that id, the lookup fails when
    // the row is created.
    target.rl_margin_left = Utils.findRequiredViewAsType(source, R.id.rl_margin_left, "field 'rl_margin_left'", RelativeLayout.class);
    target.ll_performance = Utils.findRequiredViewAsType(source, R.id.ll_performance, "field 'll_performance'", LinearLayout.class);
    target.rl_margin_right = Utils.findRequiredViewAsType(source, R.id.rl_margin_right, "field 'rl_margin_right'", RelativeLayout.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_edit_duration = Utils.findRequiredViewAsType(source, R.id.tv_edit_duration, "field 'tv_edit_duration'", TextView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.iv_calendar = Utils.findRequiredViewAsType(source, R.id.iv_calendar, "field 'iv_calendar'", ImageView.class);
    target.cl_performance_layout = Utils.findRequiredViewAsType(source, R.id.cl_performance_layout, "field 'cl_performance_layout'", LinearLayout.class);
    target.tv_title_filter = Utils.findRequiredViewAsType(source, R.id.tv_title_filter, "field 'tv_title_filter'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.PerformanceViewHolder target = this.target;
    // Rejects a second unbind(): target was nulled on the first call, so this guard fires before
    // any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_margin_left = null;
    target.ll_performance = null;
    target.rl_margin_right = null;
    target.tv_user_name = null;
    target.tv_edit_duration = null;
    target.iv_avatar = null;
    target.iv_calendar = null;
    target.cl_performance_layout = null;
    target.tv_title_filter = null;
  }
}
