/*
 * Connects MainQAndMeActivity to its layout. The constructor assigns twenty-three view fields on
 * the activity, mostly through required lookups, and attaches debounced click listeners to eight
 * views that call the activity's menu and profile handlers. One view, ll_menu, is both a field and
 * a click source. unbind nulls every field the constructor assigned and then detaches each
 * listener through the stored view references. It may run only once.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.CustomToggleView2State;
import com.torraro.retail.view.NonSwipeViewPager;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainQAndMeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind, so a repeated call is detected and rejected.
   */
  private MainQAndMeActivity target;

  /**
   * Each of these eight stored views matches one click binding below. unbind uses them to remove
   * listeners, because most of these views get no field on the activity.
   */
  private View viewMenu;

  private View viewMenuSupport;

  private View viewMenuPolicy;

  private View viewMenuTerm;

  private View viewMenuSignOut;

  private View viewUserInfo;

  private View viewMenuShare;

  private View viewRateUs;

  @UiThread
  public MainQAndMeActivity_ViewBinding(final MainQAndMeActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required. A missing id or wrong type throws at that point, leaving the
    // fields above it already assigned on the activity.
    target.lnNavigation = Utils.findRequiredViewAsType(source, R.id.lnNavigation, "field 'lnNavigation'", LinearLayout.class);
    target.rl_padder = Utils.findRequiredViewAsType(source, R.id.rl_padder, "field 'rl_padder'", RelativeLayout.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    // A single lookup serves both the ll_menu field and the showMenu click, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.ll_menu, "field 'll_menu' and method 'showMenu'");
    // castView checks that the view found is a LinearLayout and throws otherwise. The same view is
    // then stored as viewMenu for unbinding.
    target.ll_menu = Utils.castView(view, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });
    // The back icon is bound as a field only and gets no click listener here.
    target.iv_back_icon = Utils.findRequiredViewAsType(source, R.id.iv_back_icon, "field 'iv_back_icon'", ImageView.class);
    target.rlContentMain = Utils.findRequiredViewAsType(source, R.id.rlContentMain, "field 'rlContentMain'", RelativeLayout.class);
    target.ctv_yes_no = Utils.findRequiredViewAsType(source, R.id.ctv_yes_no, "field 'ctv_yes_no'", CustomToggleView2State.class);
    target.imgNoInternet = Utils.findRequiredViewAsType(source, R.id.imgNoInternet, "field 'imgNoInternet'", ImageView.class);
    // The field topbar is found by the id topBar. Field and id names differ here, so a rename in
    // the layout must be matched in this line.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topbar'", LinearLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.rlNoti = Utils.findRequiredViewAsType(source, R.id.rlNoti, "field 'rlNoti'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    // Found as a DrawerLayout, so the drawer_layout element in the layout must be that class or a
    // subclass.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tv_num_of_noti = Utils.findRequiredViewAsType(source, R.id.tv_num_of_noti, "field 'tv_num_of_noti'", TextView.class);
    // mBadgeView is bound to tv_num_of_new_message and must be a CustomTextView. Its field name
    // does not follow the id.
    target.mBadgeView = Utils.findRequiredViewAsType(source, R.id.tv_num_of_new_message, "field 'mBadgeView'", CustomTextView.class);
    // The expandable_menu list is bound by type only; its data and listeners are not set here.
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandable_menu, "field 'expandableListView'", ExpandableListView.class);
    target.topSheetNotification = Utils.findRequiredViewAsType(source, R.id.top_sheet_notification, "field 'topSheetNotification'", LinearLayout.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // The pager must be a NonSwipeViewPager; a plain ViewPager in the layout would fail the type
    // check.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeViewPager.class);
    // From here on, the views are bound for clicks only and the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.fl_menu_support, "method 'supportMenuClick'");
    viewMenuSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.supportMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_menu_term, "method 'termMenuClick'");
    viewMenuTerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_menu_policy, "method 'policyMenuClick'");
    viewMenuPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.policyMenuClick();
      }
    });
    // The sign-out item is fl_menu_signout and calls logoutMenuClick.
    view = Utils.findRequiredView(source, R.id.fl_menu_signout, "method 'logoutMenuClick'");
    viewMenuSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutMenuClick();
      }
    });
    // The userInfo view calls profileClick.
    view = Utils.findRequiredView(source, R.id.userInfo, "method 'profileClick'");
    viewUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileClick();
      }
    });
    // The share and rate buttons use btn_ ids, unlike the fl_ ids of the drawer menu items above.
    view = Utils.findRequiredView(source, R.id.btn_menu_share, "method 'shareClick'");
    viewMenuShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rate_us, "method 'rateUsClick'");
    viewRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateUsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainQAndMeActivity target = this.target;
    // Throws on a second unbind, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears, in constructor order, each field the constructor assigned. A new field binding needs
    // a matching line in both places.
    target.lnNavigation = null;
    target.rl_padder = null;
    target.imgMenu = null;
    target.ll_menu = null;
    target.iv_back_icon = null;
    target.rlContentMain = null;
    target.ctv_yes_no = null;
    target.imgNoInternet = null;
    target.topbar = null;
    target.imgLogo = null;
    target.rlNoti = null;
    target.content = null;
    target.tvName = null;
    target.tvEmail = null;
    target.drawerLayout = null;
    target.ivAvatar = null;
    target.tv_num_of_noti = null;
    target.mBadgeView = null;
    target.expandableListView = null;
    target.topSheetNotification = null;
    target.tvFullName = null;
    target.tvMessage = null;
    target.viewPager = null;

    // viewMenu is the same view as the ll_menu field cleared above. Its listener is removed here
    // through the stored reference.
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewMenuSupport.setOnClickListener(null);
    viewMenuSupport = null;
    viewMenuTerm.setOnClickListener(null);
    viewMenuTerm = null;
    viewMenuPolicy.setOnClickListener(null);
    viewMenuPolicy = null;
    viewMenuSignOut.setOnClickListener(null);
    viewMenuSignOut = null;
    viewUserInfo.setOnClickListener(null);
    viewUserInfo = null;
    viewMenuShare.setOnClickListener(null);
    viewMenuShare = null;
    // The last listener removed belongs to the rate button; afterwards no bound view references
    // the activity.
    viewRateUs.setOnClickListener(null);
    viewRateUs = null;
  }
}
