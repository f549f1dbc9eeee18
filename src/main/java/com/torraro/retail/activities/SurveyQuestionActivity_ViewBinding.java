/*
 * Wires SurveyQuestionActivity's views from a source view into its fields and attaches its click
 * handlers, then undoes all of it in unbind. The three clickable views are also kept in fields of
 * this class so their listeners can be removed later. DebouncingOnClickListener drops repeat
 * clicks that arrive before the previous one is handled. unbind works once and clears both the
 * activity fields and the listeners.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.view.CustomViewPager;
import com.owner.torraro.R;

public class SurveyQuestionActivity_ViewBinding implements Unbinder {
  private SurveyQuestionActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View view7f0a02ce;

  private View view7f0a02ff;

  private View view7f0a05fe;

  public SurveyQuestionActivity_ViewBinding(final SurveyQuestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the text
    // names the field in that error.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    target.rl_pager = Utils.findRequiredViewAsType(source, R.id.rl_pager, "field 'rl_pager'", RelativeLayout.class);
    // Clickable views are first fetched as plain View and then cast, so the same instance gets
    // both the field and the listener.
    view = Utils.findRequiredView(source, R.id.iv_close_pager, "field 'iv_close_pager' and method 'ivClosePagerClicked'");
    target.iv_close_pager = Utils.castView(view, R.id.iv_close_pager, "field 'iv_close_pager'", ImageView.class);
    view7f0a02ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivClosePagerClicked();
      }
    });
    // iv_close is bound with no click handler.
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'ivSearchClicked'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    view7f0a02ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'tvCancelClicked'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    view7f0a05fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCancelClicked();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.tv_pager_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_pager_slide_order, "field 'tv_pager_slide_order'", TextView.class);
    target.txt_survey_title = Utils.findRequiredViewAsType(source, R.id.txt_survey_title, "field 'txt_survey_title'", TextView.class);
  }

  @Override
  public void unbind() {
    SurveyQuestionActivity target = this.target;
    // target is nulled below, so a second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.rl_pager = null;
    target.iv_close_pager = null;
    target.iv_close = null;
    target.iv_search = null;
    target.tv_cancel = null;
    target.et_search = null;
    target.tv_pager_slide_order = null;
    target.txt_survey_title = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it alive.
    view7f0a02ce.setOnClickListener(null);
    view7f0a02ce = null;
    view7f0a02ff.setOnClickListener(null);
    view7f0a02ff = null;
    view7f0a05fe.setOnClickListener(null);
    view7f0a05fe = null;
  }
}
