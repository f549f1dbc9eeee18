/*
 * Attaches debounced click listeners to four views of a layout, each calling a method on
 * CustomToggleView3State. view_left calls leftClick, fl_title_no calls noClick, view_right calls
 * rightClick, and fl_title_yes calls yesClick. No fields on the target are assigned. The views are
 * stored only so unbind can detach their listeners, and unbind works only once.
 */
package com.torraro.retail.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class CustomToggleView3State_ViewBinding implements Unbinder {
  private CustomToggleView3State target;

  /**
   * Each click view has its own field because the local view variable is reused for the next
   * lookup.
   */
  private View viewLeft;

  private View flTitleNo;

  private View viewRight;

  private View flTitleYes;

  public CustomToggleView3State_ViewBinding(final CustomToggleView3State target, View source) {
    this.target = target;

    View view;
    // The description names only the method, because this id backs no field; a missing view throws
    // with that text.
    view = Utils.findRequiredView(source, R.id.view_left, "method 'leftClick'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_title_no, "method 'noClick'");
    flTitleNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_right, "method 'rightClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_title_yes, "method 'yesClick'");
    flTitleYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yesClick();
      }
    });
  }

  @Override
  public void unbind() {
    CustomToggleView3State target = this.target;
    // The target local is used only for this once-only check, since no target fields need
    // clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Detaching each listener releases its reference to the target view before the stored view is
    // dropped.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    flTitleNo.setOnClickListener(null);
    flTitleNo = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    flTitleYes.setOnClickListener(null);
    flTitleYes = null;
  }
}
