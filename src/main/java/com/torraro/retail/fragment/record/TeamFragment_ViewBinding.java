/*
 * Checks at bind time that the view contains a SwipeRefreshLayout with id swipeContainer and
 * throws if it is absent. Nothing is kept, so unbind has nothing to clear.
 */
package com.torraro.retail.fragment.record;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class TeamFragment_ViewBinding implements Unbinder {

  @UiThread
  public TeamFragment_ViewBinding(TeamFragment target, View source) {
    SwipeRefreshLayout swipeContainer;

    swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // TeamFragment has no swipeContainer field to bind
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
