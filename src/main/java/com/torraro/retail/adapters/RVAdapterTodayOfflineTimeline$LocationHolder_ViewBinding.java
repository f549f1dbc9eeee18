/*
 * Finds each of the holder's nine row views by id, casts it to the field's type and stores it on
 * the target holder. unbind clears the same nine fields, and it can run only once per binding
 * because a second call throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterTodayOfflineTimeline$LocationHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. A null value marks the binding as already cleared.
   */
  private RVAdapterTodayOfflineTimeline.LocationHolder target;

  @UiThread
  public RVAdapterTodayOfflineTimeline$LocationHolder_ViewBinding(RVAdapterTodayOfflineTimeline.LocationHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the quoted field when the id is missing
    // or the view has another type. Because of that, every id in the row layout must exist.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tv_survey_title = Utils.findRequiredViewAsType(source, R.id.tv_survey_title, "field 'tv_survey_title'", TextView.class);
    target.tv_checkin_time = Utils.findRequiredViewAsType(source, R.id.tv_checkin_time, "field 'tv_checkin_time'", TextView.class);
    // The field name and the view id differ here, so the quoted description uses the field name
    // "address" rather than the id.
    target.address = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'address'", TextView.class);
    target.numPerTotal = Utils.findRequiredViewAsType(source, R.id.tvNumPerTotal, "field 'numPerTotal'", TextView.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tvMemo, "field 'tvMemo'", TextView.class);
    target.iv_edit_icon = Utils.findRequiredViewAsType(source, R.id.iv_edit_icon, "field 'iv_edit_icon'", ImageView.class);
    target.iv_check_in_icon = Utils.findRequiredViewAsType(source, R.id.iv_check_in_icon, "field 'iv_check_in_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTodayOfflineTimeline.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind stops at the null check
    // above.
    this.target = null;

    target.cv = null;
    target.tvContent = null;
    target.tv_survey_title = null;
    target.tv_checkin_time = null;
    target.address = null;
    target.numPerTotal = null;
    target.tvMemo = null;
    target.iv_edit_icon = null;
    target.iv_check_in_icon = null;
  }
}
