/*
 * Binds a RecentFriendListFragment's RecyclerView and SwipeRefreshLayout, and nulls both in
 * unbind. It uses the same ids as FriendListFragment's binding, R.id.rv_friend_list and
 * R.id.swipe_container, so both fragments' layouts need these ids.
 */
package com.torraro.retail.fragment.chat;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the conversation list and its pull-to-refresh of RecentFriendListFragment.
 */
public class RecentFriendListFragment_ViewBinding implements Unbinder {
  private RecentFriendListFragment target;

  @UiThread
  public RecentFriendListFragment_ViewBinding(final RecentFriendListFragment target, View source) {
    this.target = target;

    target.rv_friend_list = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'rv_friend_list'", RecyclerView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentFriendListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeat unbind throw instead of passing silently.
    this.target = null;

    target.rv_friend_list = null;
    target.swipeContainer = null;
  }
}
