/*
 * Wires seven clickable views in ProfileActivity's layout to the activity's click methods and
 * assigns no view fields. The constructor stores each view after attaching a debounced listener.
 * unbind detaches every listener through those stored references and may run only once.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Nulled first by unbind so a second call can be detected.
   */
  private ProfileActivity target;

  /**
   * The stored views exist only for unbind; the activity itself gets no references from this
   * class.
   */
  private View viewAvatar;

  private View viewChangePassword;

  private View viewSave;

  private View viewBirthday;

  private View viewEmail;

  private View viewEditName;

  private View viewEditEmail;

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and throws if the id is absent, so the layout must contain all seven
    // views.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "method 'avatarClick'");
    viewAvatar = view;
    // The debounced listener drops a repeat click before the next main-thread pass, then calls the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.avatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_password, "method 'changePasswordClick'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'saveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    // The whole birthday row, not just its text, triggers birthdayClick.
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'birthdayClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayClick();
      }
    });
    // The email text and the edit-email icon are separate views with separate handlers,
    // changeEmailClick and editEmailClick.
    view = Utils.findRequiredView(source, R.id.tv_email, "method 'changeEmailClick'");
    viewEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeEmailClick();
      }
    });
    // The edit icon for the name calls editNameClick; no name field is bound here.
    view = Utils.findRequiredView(source, R.id.iv_edit_name, "method 'editNameClick'");
    viewEditName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_email, "method 'editEmailClick'");
    viewEditEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editEmailClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With no fields to clear, unbind only removes each listener and drops the stored view
    // reference.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewEmail.setOnClickListener(null);
    viewEmail = null;
    viewEditName.setOnClickListener(null);
    viewEditName = null;
    viewEditEmail.setOnClickListener(null);
    viewEditEmail = null;
  }
}
