/*
 * Connects FriendInvitationFragment's two TextView fields and five click handlers to views in the
 * given root, and detaches them in unbind. All lookups are required, so a missing id fails at
 * construction. tvHelpTip and tvCodeBonus are both fields and click targets, so each is found
 * once, cast to TextView and given a listener; the other three views only receive listeners.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class FriendInvitationFragment_ViewBinding implements Unbinder {
  private FriendInvitationFragment target;

  private View tvHelpTipView;

  private View tvCodeBonusView;

  private View btnFriendListView;

  private View rlInviteByMessageView;

  private View rlInviteByFacebookView;

  @UiThread
  public FriendInvitationFragment_ViewBinding(final FriendInvitationFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvHelpTip, "field 'tvHelpTip' and method 'tipClick'");
    // castView checks that the found view is a TextView before assigning the field.
    target.tvHelpTip = Utils.castView(view, R.id.tvHelpTip, "field 'tvHelpTip'", TextView.class);
    tvHelpTipView = view;
    // Debouncing listeners filter rapid repeat taps, so one burst does not start several
    // activities or share dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCodeBonus, "field 'tvCodeBonus' and method 'copyClick'");
    target.tvCodeBonus = Utils.castView(view, R.id.tvCodeBonus, "field 'tvCodeBonus'", TextView.class);
    tvCodeBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyClick();
      }
    });
    // The remaining three views are not fields, so they are looked up only to attach listeners.
    view = Utils.findRequiredView(source, R.id.btnFriendList, "method 'friendClick'");
    btnFriendListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.friendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlInviteByMessage, "method 'inviteByMessage'");
    rlInviteByMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlInviteByFacebook, "method 'shareByFacebook'");
    rlInviteByFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareByFacebook();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendInvitationFragment target = this.target;
    // A second unbind throws because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHelpTip = null;
    target.tvCodeBonus = null;

    // Detaching each listener drops the anonymous class's reference to the fragment.
    tvHelpTipView.setOnClickListener(null);
    tvHelpTipView = null;
    tvCodeBonusView.setOnClickListener(null);
    tvCodeBonusView = null;
    btnFriendListView.setOnClickListener(null);
    btnFriendListView = null;
    rlInviteByMessageView.setOnClickListener(null);
    rlInviteByMessageView = null;
    rlInviteByFacebookView.setOnClickListener(null);
    rlInviteByFacebookView = null;
  }
}
