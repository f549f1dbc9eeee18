/*
 * Binds ProfileFragment's seven view fields and three click handlers to its inflated layout. The
 * avatar image and the coloured avatar text each act as both a field and a click target, and the
 * change-password row is click-only. unbind() nulls the fields and detaches the three listeners,
 * and throws if it is called a second time.
 */
package com.torraro.retail.fragment.commonMain;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * These three clickable views are kept here so unbind() can remove their listeners.
   */
  private View view7f080216;

  private View view7f080214;

  private View view7f080118;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    target.tv_login_id = Utils.findRequiredViewAsType(source, R.id.tv_login_id, "field 'tv_login_id'", TextView.class);
    // A single lookup serves both the field and the click handler; castView throws, naming the
    // field, if the view is not a CircleImageView.
    view7f080216 = Utils.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar' and method 'imgAvatarClick'");
    target.imgAvatar = Utils.castView(view7f080216, R.id.imgAvatar, "field 'imgAvatar'", CircleImageView.class);
    view7f080216.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgAvatarClick();
      }
    });
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_store = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'tv_store'", TextView.class);
    // tv_password is bound here, but ProfileFragment never writes to it.
    target.tv_password = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tv_password'", TextView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    // The same double role as the avatar image, here checked against CustomTextView; tapping
    // either view leads to changeAvatar.
    view7f080214 = Utils.findRequiredView(source, R.id.imgAvatar_color, "field 'imgAvatar_color' and method 'imgAvatarColorClick'");
    target.imgAvatar_color = Utils.castView(view7f080214, R.id.imgAvatar_color, "field 'imgAvatar_color'", CustomTextView.class);
    view7f080214.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgAvatarColorClick();
      }
    });
    // The change-password row is not stored on the fragment, only here, so its listener can still
    // be removed.
    view7f080118 = Utils.findRequiredView(source, R.id.ll_change_password, "method 'llChangePassClick'");
    view7f080118.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llChangePassClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be nulled after this.target is cleared.
    ProfileFragment target = this.target;
    // A second unbind() fails here instead of nulling fields a later binding may already have set
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_login_id = null;
    target.imgAvatar = null;
    target.tv_address = null;
    target.tv_store = null;
    target.tv_password = null;
    target.tv_user_name = null;
    target.imgAvatar_color = null;

    // Listeners are removed before the references are dropped, so the views no longer keep the
    // fragment reachable.
    view7f080216.setOnClickListener(null);
    view7f080216 = null;
    view7f080214.setOnClickListener(null);
    view7f080214 = null;
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
  }
}
