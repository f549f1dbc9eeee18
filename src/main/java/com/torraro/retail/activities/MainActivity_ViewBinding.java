/*
 * Connects a MainActivity to its layout. The constructor finds each view by id under the given
 * root, stores it in the activity's fields and wires two debounced clicks, and unbind nulls the
 * fields and removes both listeners. The bell click is bound on R.id.rlNotiBell, while the
 * rl_noti_bell field is read from R.id.rl_noti_bell, which is a separate id. Unbinding twice
 * throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.CustomViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;

/**
 * Binds the @BindView fields of MainActivity and its two click handlers, the menu button
 * (showMenu) and the notification bell (rlNotiBell).
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a null here marks the binding as already
   * cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can detach the menu click after the activity's ll_menu field is nulled.
   */
  private View viewLlMenu;

  /**
   * The bell view is held here alone; the activity has no field for R.id.rlNotiBell.
   */
  private View viewRlNotiBell;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Field names and ids differ in places: topbar comes from main_layout_pullHandler and imgLogo
    // from img_logo.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.main_layout_pullHandler, "field 'topbar'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    // The menu view is both stored in ll_menu and given the showMenu click.
    view = Utils.findRequiredView(source, R.id.ll_menu, "field 'll_menu' and method 'showMenu'");
    target.ll_menu = Utils.castView(view, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    viewLlMenu = view;
    // The debouncing listener ignores taps that come before the previous one has been handled, so
    // showMenu does not run twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
    target.iv_back_icon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'iv_back_icon'", ImageView.class);
    target.tv_num_of_noti = Utils.findRequiredViewAsType(source, R.id.tv_num_of_noti, "field 'tv_num_of_noti'", TextView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", AppCompatImageView.class);
    target.rl_noti_bell = Utils.findRequiredViewAsType(source, R.id.rl_noti_bell, "field 'rl_noti_bell'", RelativeLayout.class);
    target.rlNoti = Utils.findRequiredViewAsType(source, R.id.rlNoti, "field 'rlNoti'", RelativeLayout.class);
    target.rl_padder = Utils.findRequiredViewAsType(source, R.id.rl_padder, "field 'rl_padder'", RelativeLayout.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationView.class);
    target.lnNavigation = Utils.findRequiredViewAsType(source, R.id.lnNavigation, "field 'lnNavigation'", LinearLayout.class);
    target.mBadgeView = Utils.findRequiredViewAsType(source, R.id.mBadgeView, "field 'mBadgeView'", CustomTextView.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rlContentMain, "field 'rlContentMain'", RelativeLayout.class);
    target.ctv_yes_no = Utils.findRequiredViewAsType(source, R.id.ctv_yes_no, "field 'ctv_yes_no'", CustomToggleView2State.class);
    target.container_fragment = Utils.findRequiredViewAsType(source, R.id.container_fragment, "field 'container_fragment'", FrameLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomViewPager.class);
    // Bound by method only; the string passed in is what the error reports if the view is missing.
    view = Utils.findRequiredView(source, R.id.rlNotiBell, "method 'rlNotiBell'");
    viewRlNotiBell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNotiBell();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Stops a second unbind before it touches fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field set in the constructor, in the same order.
    target.topbar = null;
    target.content = null;
    target.ll_menu = null;
    target.iv_back_icon = null;
    target.tv_num_of_noti = null;
    target.imgLogo = null;
    target.rl_noti_bell = null;
    target.rlNoti = null;
    target.rl_padder = null;
    target.navigation = null;
    target.lnNavigation = null;
    target.mBadgeView = null;
    target.rlContentMain = null;
    target.ctv_yes_no = null;
    target.container_fragment = null;
    target.viewpager = null;

    // Listeners are removed before the references are dropped, because each one holds the
    // activity.
    viewLlMenu.setOnClickListener(null);
    viewLlMenu = null;
    viewRlNotiBell.setOnClickListener(null);
    viewRlNotiBell = null;
  }
}
