/*
 * Connects the chat screen's layout to ChatActivity. The constructor looks up each required view
 * in the source hierarchy, stores it in the activity's fields and attaches click handlers that
 * forward to the activity's methods, and unbind() reverses this. The seven clickable views are
 * also kept in this object's own fields, because unbind() needs them to detach their listeners
 * after the activity's fields have been cleared. ButterKnife's Utils lookups throw when an id is
 * absent or the view has another type, so a layout that drops or retypes one of these views fails
 * at bind time rather than later.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.owner.torraro.R;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity being populated; unbind() sets it to null, which is how a second unbind() is
   * detected.
   */
  private ChatActivity target;

  /**
   * References to each clicked view, held only so unbind() can remove the listener after the
   * activity's own fields are nulled.
   */
  private View btnSendView;

  private View imgCancelEditView;

  private View choiceImgView;

  private View llAlbumView;

  private View llCameraView;

  private View llLocationView;

  private View llIvCloseView;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    target.ed_input_chat = Utils.findRequiredViewAsType(source, R.id.ed_input_chat, "field 'ed_input_chat'", CustomEditText.class);
    View view;
    // Views that are both a field and a click target are found once with findRequiredView and then
    // cast, so one lookup serves both; the description string only appears in the exception
    // message if the lookup or cast fails.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'btnSendClick'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", ImageView.class);
    btnSendView = view;
    // DebouncingOnClickListener ignores a tap that arrives before its posted re-enable has run, so
    // a fast double tap on send calls btnSendClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSendClick();
      }
    });
    target.rlEditMessage = Utils.findRequiredViewAsType(source, R.id.rlEditMessage, "field 'rlEditMessage'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imgCancelEdit, "field 'imgCancelEdit' and method 'onCancelEdit'");
    target.imgCancelEdit = Utils.castView(view, R.id.imgCancelEdit, "field 'imgCancelEdit'", ImageView.class);
    imgCancelEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelEdit();
      }
    });
    target.tvOldMessage = Utils.findRequiredViewAsType(source, R.id.tvOldMessage, "field 'tvOldMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.choice_img, "field 'choice_img' and method 'onChoiceImgClick'");
    target.choice_img = Utils.castView(view, R.id.choice_img, "field 'choice_img'", ImageView.class);
    choiceImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChoiceImgClick();
      }
    });
    target.rv_chat = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'rv_chat'", RecyclerView.class);
    target.ll_option = Utils.findRequiredViewAsType(source, R.id.ll_option, "field 'll_option'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_album, "field 'll_album' and method 'llAlbumClick'");
    target.ll_album = Utils.castView(view, R.id.ll_album, "field 'll_album'", LinearLayout.class);
    llAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llAlbumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera, "field 'll_camera' and method 'llCameraClick'");
    target.ll_camera = Utils.castView(view, R.id.ll_camera, "field 'll_camera'", LinearLayout.class);
    llCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'll_location' and method 'llLocationClick'");
    target.ll_location = Utils.castView(view, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llLocationClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.tv_network_alert = Utils.findRequiredViewAsType(source, R.id.tv_network_alert, "field 'tv_network_alert'", TextView.class);
    // ll_iv_close is bound only for its click; the activity has no field for it, so unbind() has
    // nothing to null on the target for this view.
    view = Utils.findRequiredView(source, R.id.ll_iv_close, "method 'onCloseClick'");
    llIvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // The target reference doubles as the bound flag, so a repeat unbind() throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the view tree be released even while the activity
    // object lives on.
    target.ed_input_chat = null;
    target.btn_send = null;
    target.rlEditMessage = null;
    target.imgCancelEdit = null;
    target.tvOldMessage = null;
    target.choice_img = null;
    target.rv_chat = null;
    target.ll_option = null;
    target.ll_album = null;
    target.ll_camera = null;
    target.ll_location = null;
    target.tv_title = null;
    target.swipeContainer = null;
    target.tv_network_alert = null;

    // Each anonymous listener captures target, so removing it drops the view's reference to the
    // activity.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    imgCancelEditView.setOnClickListener(null);
    imgCancelEditView = null;
    choiceImgView.setOnClickListener(null);
    choiceImgView = null;
    llAlbumView.setOnClickListener(null);
    llAlbumView = null;
    llCameraView.setOnClickListener(null);
    llCameraView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
    llIvCloseView.setOnClickListener(null);
    llIvCloseView = null;
  }
}
