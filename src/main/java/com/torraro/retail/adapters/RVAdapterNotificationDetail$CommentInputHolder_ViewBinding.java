/*
 * Wires the comment input row of the notification detail into a
 * RVAdapterNotificationDetail.CommentInputHolder: the text box, the send button and the
 * picture-choice button. This happens once in the constructor, on the UI thread. unbind nulls
 * those fields again; it clears its own target first, so a second call throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterNotificationDetail.CommentInputHolder.
 */
public class RVAdapterNotificationDetail$CommentInputHolder_ViewBinding implements Unbinder {
  private RVAdapterNotificationDetail.CommentInputHolder target;

  @UiThread
  public RVAdapterNotificationDetail$CommentInputHolder_ViewBinding(final RVAdapterNotificationDetail.CommentInputHolder target, View source) {
    this.target = target;

    target.ed_input_chat = Utils.findRequiredViewAsType(source, R.id.ed_input_chat, "field 'ed_input_chat'", EditText.class);
    // No click listeners are attached here; the send and picture-choice images are only looked up.
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", ImageView.class);
    target.choice_img = Utils.findRequiredViewAsType(source, R.id.choice_img, "field 'choice_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNotificationDetail.CommentInputHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_input_chat = null;
    target.btn_send = null;
    target.choice_img = null;
  }
}
