/*
 * Binds five required views of UserFragment, the avatar, name label, pager, tabs and swipe
 * container, into its fields, and unbind clears them all. The constructor and unbind form a pair:
 * each lookup throws if its id is missing or has another type, and unbind throws
 * IllegalStateException once the bindings are already cleared.
 */
package com.torraro.retail.fragment.user;

import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds UserFragment's views from its inflated layout, in the style of ButterKnife's
 * generated bindings (written by hand: the build runs no annotation processor). Every lookup is
 * required.
 */
public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; it doubles as the flag checked there.
   */
  private UserFragment target;

  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    // The avatar is cast to CircleImageView, so the layout must use that view type for iv_avatar
    // or the lookup throws.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.vp_container = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vp_container'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    // Guards against a second unbind; the check only works because target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_user_name = null;
    target.vp_container = null;
    target.tabLayout = null;
    target.swipeContainer = null;
  }
}
