/*
 * Binds CustomToggleView's fields and click handler to views in its inflated layout. rl_toggle is
 * both assigned as a RelativeLayout field and given a debounced listener that calls
 * llBackgroundClick. The thumb images, the yes/no text container and the two labels are then
 * looked up and cast in one step each. unbind nulls every assigned field, detaches the listener
 * and throws if it is called again.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CustomToggleView_ViewBinding implements Unbinder {
  private CustomToggleView target;

  private View rlToggleView;

  public CustomToggleView_ViewBinding(final CustomToggleView target, View source) {
    this.target = target;

    View view;
    // The lookup and the cast are separate because the same view serves the field and the
    // listener; castView throws if the view at rl_toggle is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_toggle, "field 'rl_toggle' and method 'llBackgroundClick'");
    target.rl_toggle = Utils.castView(view, R.id.rl_toggle, "field 'rl_toggle'", RelativeLayout.class);
    rlToggleView = view;
    // The debouncing listener ignores a second click that arrives right after the first, so one
    // quick double tap runs llBackgroundClick only once.
    rlToggleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBackgroundClick();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, and fails with the given field name
    // if the id is absent or has the wrong type.
    target.iv_left_thumb = Utils.findRequiredViewAsType(source, R.id.iv_left_thumb, "field 'iv_left_thumb'", ImageView.class);
    target.iv_middle_thumb = Utils.findRequiredViewAsType(source, R.id.iv_middle_thumb, "field 'iv_middle_thumb'", ImageView.class);
    target.iv_right_thumb = Utils.findRequiredViewAsType(source, R.id.iv_right_thumb, "field 'iv_right_thumb'", ImageView.class);
    target.ll_yes_no_text = Utils.findRequiredViewAsType(source, R.id.ll_yes_no_text, "field 'll_yes_no_text'", LinearLayout.class);
    target.tv_no_label = Utils.findRequiredViewAsType(source, R.id.tv_no_label, "field 'tv_no_label'", TextView.class);
    target.tv_yes_label = Utils.findRequiredViewAsType(source, R.id.tv_yes_label, "field 'tv_yes_label'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomToggleView target = this.target;
    // The target is cleared right after this check, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_toggle = null;
    target.iv_left_thumb = null;
    target.iv_middle_thumb = null;
    target.iv_right_thumb = null;
    target.ll_yes_no_text = null;
    target.tv_no_label = null;
    target.tv_yes_label = null;

    // The listener holds the target, so it is removed before the stored view reference is dropped.
    rlToggleView.setOnClickListener(null);
    rlToggleView = null;
  }
}
