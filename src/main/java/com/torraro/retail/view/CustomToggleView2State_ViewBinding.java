/*
 * Connects CustomToggleView2State's bound fields and click method to views in the inflated layout,
 * and undoes that in unbind. The constructor looks up each view by id, and a required view that is
 * missing throws an error naming the field. ll_background is both assigned to a field and given a
 * debounced listener that calls llBackgroundClick. unbind clears the fields and listener and may
 * run only once.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CustomToggleView2State_ViewBinding implements Unbinder {
  private CustomToggleView2State target;

  private View llBackgroundView;

  public CustomToggleView2State_ViewBinding(final CustomToggleView2State target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing id shows
    // every use that depends on it.
    view = Utils.findRequiredView(source, R.id.ll_background, "field 'll_background' and method 'llBackgroundClick'");
    target.ll_background = Utils.castView(view, R.id.ll_background, "field 'll_background'", LinearLayout.class);
    // The view is kept so unbind can detach its listener after the target's field has been nulled.
    llBackgroundView = view;
    // The debouncing listener ignores further clicks that arrive right after one is handled, so a
    // rapid double tap does not flip the toggle twice.
    llBackgroundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llBackgroundClick();
      }
    });
    target.iv_left_thumb = Utils.findRequiredViewAsType(source, R.id.iv_left_thumb, "field 'iv_left_thumb'", ImageView.class);
    target.iv_middle_thumb = Utils.findRequiredViewAsType(source, R.id.iv_middle_thumb, "field 'iv_middle_thumb'", ImageView.class);
    target.iv_right_thumb = Utils.findRequiredViewAsType(source, R.id.iv_right_thumb, "field 'iv_right_thumb'", ImageView.class);
    target.tv_no = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tv_no'", TextView.class);
    target.tv_yes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tv_yes'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomToggleView2State target = this.target;
    // A null target means unbind already ran; the field is cleared right after the check, so a
    // second call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_background = null;
    target.iv_left_thumb = null;
    target.iv_middle_thumb = null;
    target.iv_right_thumb = null;
    target.tv_no = null;
    target.tv_yes = null;

    // Removing the listener drops the anonymous class's reference to the target view.
    llBackgroundView.setOnClickListener(null);
    llBackgroundView = null;
  }
}
