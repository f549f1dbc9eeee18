/*
 * Wires the five views of a comment row into the fields of a
 * RVAdapterNotificationDetail.CommentHolder: user name, date and time, comment text, round avatar
 * and comment picture. The constructor looks each view up by id inside the row and must run on the
 * UI thread. unbind later nulls the same fields and can succeed only once per binding.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterNotificationDetail.CommentHolder.
 */
public class RVAdapterNotificationDetail$CommentHolder_ViewBinding implements Unbinder {
  private RVAdapterNotificationDetail.CommentHolder target;

  @UiThread
  public RVAdapterNotificationDetail$CommentHolder_ViewBinding(final RVAdapterNotificationDetail.CommentHolder target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the field if the id is missing from
    // the row or the view has another type. A layout change therefore shows up as soon as the row
    // is bound.
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.iv_comment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'iv_comment'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNotificationDetail.CommentHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_user_name = null;
    target.tv_date_time = null;
    target.tv_comment = null;
    target.iv_avatar = null;
    target.iv_comment = null;
  }
}
