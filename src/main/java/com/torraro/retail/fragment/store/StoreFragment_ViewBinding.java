/*
 * Wires StoreFragment's views from a root view: the constructor looks up seven required views,
 * casts them into the fragment's fields and gives the back button a click handler that calls
 * backScreen. unbind clears those fields and detaches the handler, so it must follow the
 * constructor and may run only once; a second call throws IllegalStateException.
 */
package com.torraro.retail.fragment.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

/**
 * Binds StoreFragment's views from its inflated layout, in the style of ButterKnife's
 * generated bindings (written by hand: the build runs no annotation processor). Every lookup is
 * required.
 */
public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  /**
   * Keeps the back button view apart from the fragment field so unbind can still remove its
   * listener after that field has been nulled.
   */
  private View view_img_back_btn;

  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    View view;
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // Fetched as a plain View first so one reference serves both the typed field and the listener;
    // the description names both uses in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.img_back_btn, "field 'img_back_btn' and method 'backScreen'");
    target.img_back_btn = Utils.castView(view, R.id.img_back_btn, "field 'img_back_btn'", ImageView.class);
    view_img_back_btn = view;
    // ButterKnife's debouncing listener ignores a click that follows one still being handled
    // before it forwards to backScreen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backScreen();
      }
    });
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
    target.rl_timeline_detail_top = Utils.findRequiredViewAsType(source, R.id.rl_timeline_detail_top, "field 'rl_timeline_detail_top'", RelativeLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.vp_container = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail fast instead of nulling the fields again.
    this.target = null;

    target.imgLogo = null;
    target.img_back_btn = null;
    target.tv_store_name = null;
    target.rl_timeline_detail_top = null;
    target.swipeContainer = null;
    target.tabLayout = null;
    target.vp_container = null;

    // Runs last, through the kept reference, since the fragment's img_back_btn field is already
    // null here.
    view_img_back_btn.setOnClickListener(null);
    view_img_back_btn = null;
  }
}
