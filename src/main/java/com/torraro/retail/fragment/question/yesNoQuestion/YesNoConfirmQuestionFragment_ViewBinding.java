/*
 * Links YesNoConfirmQuestionFragment's annotated fields to views in the inflated layout and
 * attaches its complete-button click, on top of the bindings made by the YesNoQuestionTabFragment
 * binding that it extends.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class YesNoConfirmQuestionFragment_ViewBinding extends YesNoQuestionTabFragment_ViewBinding {
  /**
   * Kept so that unbind can clear the same fragment's fields and detect a second call.
   */
  private YesNoConfirmQuestionFragment target;

  /**
   * The complete button is kept so that its listener can be removed on unbind.
   */
  private View view7f0a060e;

  @UiThread
  public YesNoConfirmQuestionFragment_ViewBinding(final YesNoConfirmQuestionFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field.
    target.rv_product = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rv_product'", RecyclerView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextView.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.rcSummary = Utils.findRequiredViewAsType(source, R.id.rc_summary, "field 'rcSummary'", RecyclerView.class);
    target.rcSummaryChart = Utils.findRequiredViewAsType(source, R.id.rc_summary_chart, "field 'rcSummaryChart'", RecyclerView.class);
    target.tvInputCounter = Utils.findRequiredViewAsType(source, R.id.tv_input_count, "field 'tvInputCounter'", TextView.class);
    view7f0a060e = Utils.findRequiredView(source, R.id.tv_complete, "method 'onCompleteClicked'");
    // The debouncing listener drops rapid repeated clicks, so onCompleteClicked is not run twice
    // for one double tap.
    view7f0a060e.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    YesNoConfirmQuestionFragment target = this.target;
    // Calling unbind a second time is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_product = null;
    target.txt_question = null;
    target.tv_confirm = null;
    target.iv_pic_survey = null;
    target.rcSummary = null;
    target.rcSummaryChart = null;
    target.tvInputCounter = null;

    // Removing the listener drops the button's reference to the fragment.
    view7f0a060e.setOnClickListener(null);
    view7f0a060e = null;

    // The parent's bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
