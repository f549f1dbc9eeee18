/*
 * Looks up two required views in the source layout and wires each to a method of the target dialog
 * through a debounced click listener, so rapid repeat taps are not all delivered. The views are
 * kept so unbind can remove the listeners. unbind may run once per binding; a second call throws.
 */
package com.torraro.retail.qandmev2.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

/**
 * Routes the two share entries of ShareSMSFacebookDialog to its methods; unbind clears them.
 */
public class ShareSMSFacebookDialog_ViewBinding implements Unbinder {
  private ShareSMSFacebookDialog target;

  private View viewInviteByMessage;

  private View viewInviteByFacebook;

  @UiThread
  public ShareSMSFacebookDialog_ViewBinding(final ShareSMSFacebookDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id; the description string names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rlInviteByMessage, "method 'inviteByMessage'");
    viewInviteByMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteByMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlInviteByFacebook, "method 'shareByFacebook'");
    viewInviteByFacebook = view;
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
    // target doubles as the bound flag: it is null after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewInviteByMessage.setOnClickListener(null);
    viewInviteByMessage = null;
    viewInviteByFacebook.setOnClickListener(null);
    viewInviteByFacebook = null;
  }
}
