/*
 * Connects an EndActivity to its layout. The constructor looks up each view by id under the given
 * root, stores it in the activity's field and gives four views a debounced click listener that
 * calls the activity's handler. unbind reverses all of this. The four clicked views are also kept
 * in private fields, so unbind can still detach their listeners after it has nulled the activity's
 * own references. Each binding can be unbound once; a second call throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import com.owner.torraro.R;

/**
 * Binds the survey end screen of EndActivity: its message, order and Blue point views, and the close, repeat, QR code and next-survey taps.
 */
public class EndActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private EndActivity target;

  /**
   * Kept only so unbind can remove this view's listener; the activity has no field for iv_close.
   */
  private View viewIvClose;

  /**
   * This and the next two fields hold the clickable views for the same reason, even though the
   * activity also has fields for them.
   */
  private View viewRlRepeatSurvey;

  private View viewRlQrcode;

  private View viewRlNextSurvey;

  @UiThread
  public EndActivity_ViewBinding(EndActivity target) {
    // Looks up views in the whole window, so the layout must already be set by setContentView; a
    // required id that is missing makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EndActivity_ViewBinding(final EndActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the found view while that view is cast into the
    // activity field, saved for unbind and given its listener.
    View view;
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", HtmlTextView.class);
    target.const_earned_blue = Utils.findRequiredViewAsType(source, R.id.const_earned_blue, "field 'const_earned_blue'", ConstraintLayout.class);
    target.tv_by_bank = Utils.findRequiredViewAsType(source, R.id.tv_by_bank, "field 'tv_by_bank'", TextView.class);
    target.tv_by_blue = Utils.findRequiredViewAsType(source, R.id.tv_by_blue, "field 'tv_by_blue'", TextView.class);
    target.tv_earned_blue = Utils.findRequiredViewAsType(source, R.id.tv_earned_blue, "field 'tv_earned_blue'", TextView.class);
    target.tv_total_blue = Utils.findRequiredViewAsType(source, R.id.tv_total_blue, "field 'tv_total_blue'", TextView.class);
    target.tv_title_order_detail = Utils.findRequiredViewAsType(source, R.id.tv_title_order_detail, "field 'tv_title_order_detail'", TextView.class);
    target.tv_title_order_id = Utils.findRequiredViewAsType(source, R.id.tv_title_order_id, "field 'tv_title_order_id'", TextView.class);
    target.tv_order_id = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tv_order_id'", TextView.class);
    target.tv_title_amount = Utils.findRequiredViewAsType(source, R.id.tv_title_amount, "field 'tv_title_amount'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_delivery_on = Utils.findRequiredViewAsType(source, R.id.tv_delivery_on, "field 'tv_delivery_on'", TextView.class);
    target.tv_title_delivery_on = Utils.findRequiredViewAsType(source, R.id.tv_title_delivery_on, "field 'tv_title_delivery_on'", TextView.class);
    // The description names both the field and the method, and it is what the error reports if the
    // view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.rl_qrcode, "field 'rl_qrcode' and method 'rlQRCodeClicked'");
    target.rl_qrcode = Utils.castView(view, R.id.rl_qrcode, "field 'rl_qrcode'", RelativeLayout.class);
    viewRlQrcode = view;
    // A debouncing listener drops further taps that come before the current one has been handled,
    // so a double tap runs rlQRCodeClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlQRCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_repeat_survey, "field 'rl_repeat_survey' and method 'onRepeatButtonClick'");
    target.rl_repeat_survey = Utils.castView(view, R.id.rl_repeat_survey, "field 'rl_repeat_survey'", RelativeLayout.class);
    viewRlRepeatSurvey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_next_survey, "field 'rl_next_survey' and method 'rlNextSurveyClicked'");
    target.rl_next_survey = Utils.castView(view, R.id.rl_next_survey, "field 'rl_next_survey'", RelativeLayout.class);
    viewRlNextSurvey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNextSurveyClicked();
      }
    });
    // iv_close is bound for its click only, so unbind clears just its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseButtonClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EndActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the check above.
    this.target = null;

    // After this, the activity's view fields are null, and code that uses them after unbind gets a
    // NullPointerException.
    target.ivLogo = null;
    target.tvMessage = null;
    target.const_earned_blue = null;
    target.tv_by_bank = null;
    target.tv_by_blue = null;
    target.tv_earned_blue = null;
    target.tv_total_blue = null;
    target.tv_title_order_detail = null;
    target.tv_title_order_id = null;
    target.tv_order_id = null;
    target.tv_title_amount = null;
    target.tv_amount = null;
    target.tv_delivery_on = null;
    target.tv_title_delivery_on = null;
    target.rl_qrcode = null;
    target.rl_repeat_survey = null;
    target.rl_next_survey = null;

    // Each anonymous listener holds the activity, so it is removed before the view reference is
    // dropped.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;

    viewRlRepeatSurvey.setOnClickListener(null);
    viewRlRepeatSurvey = null;

    viewRlQrcode.setOnClickListener(null);
    viewRlQrcode = null;

    viewRlNextSurvey.setOnClickListener(null);
    viewRlNextSurvey = null;
  }
}
