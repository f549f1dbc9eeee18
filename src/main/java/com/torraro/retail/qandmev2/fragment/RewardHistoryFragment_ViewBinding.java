/*
 * Assigns RewardHistoryFragment's recycler view and swipe-refresh layout from the given root and
 * clears them in unbind. Both lookups are optional, so either field stays null when its id is
 * absent from the layout; the swipe layout uses the same swipeContainer id as the categories
 * screen.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class RewardHistoryFragment_ViewBinding implements Unbinder {
  private RewardHistoryFragment target;

  @UiThread
  public RewardHistoryFragment_ViewBinding(RewardHistoryFragment target, View source) {
    this.target = target;

    target.rcRewardHistory = Utils.findOptionalViewAsType(source, R.id.rc_reward_history, "field 'rcRewardHistory'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipeContainer, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardHistoryFragment target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcRewardHistory = null;
    target.swipeRefreshLayout = null;
  }
}
