/*
 * Looks up three required views of the activity by id and stores them in its fields. unbind sets
 * those fields and the stored target to null, so a second call to unbind throws.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

/**
 * Binds FriendInvitedActivity's refresh layout, empty view and friend list; unbind clears them.
 */
public class FriendInvitedActivity_ViewBinding implements Unbinder {
  private FriendInvitedActivity target;

  @UiThread
  public FriendInvitedActivity_ViewBinding(FriendInvitedActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in scope.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendInvitedActivity_ViewBinding(FriendInvitedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.rcFriend = Utils.findRequiredViewAsType(source, R.id.rcFriend, "field 'rcFriend'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendInvitedActivity target = this.target;
    // The target being null means the views were already released by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.llEmpty = null;
    target.rcFriend = null;
  }
}
