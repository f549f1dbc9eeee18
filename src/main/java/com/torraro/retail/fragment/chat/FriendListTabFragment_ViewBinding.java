/*
 * Binds five views of a FriendListTabFragment's layout (a ViewPager, a TabLayout, an EditText, an
 * ImageView and a TextView) and nulls all five in unbind. Every lookup is required and typed, so a
 * missing id or a view of another type makes the constructor throw.
 */
package com.torraro.retail.fragment.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

/**
 * Binds the chat tab of FriendListTabFragment: its pager, tabs, search field and label.
 */
public class FriendListTabFragment_ViewBinding implements Unbinder {
  private FriendListTabFragment target;

  @UiThread
  public FriendListTabFragment_ViewBinding(final FriendListTabFragment target, View source) {
    this.target = target;

    // Field names and id names differ here: viewPager comes from viewpager and tabLayout from
    // tabs. Renaming an id in the layout needs the same change here.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.tvLable = Utils.findRequiredViewAsType(source, R.id.tv_lable, "field 'tvLable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.et_search = null;
    target.iv_search = null;
    target.tvLable = null;
  }
}
