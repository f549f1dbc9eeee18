/*
 * Connects SummaryQuestionFragment to its layout; ButterKnife.bind in the fragment's onCreateView
 * builds it, so the fields are set before initView reads them. After the base binding it assigns
 * the four amount TextViews, the order and indicator RecyclerViews, the counter text and the
 * progress bar. It then routes clicks on btn_go_previous and btn_go_next to onBackClick and
 * onNextClick through debouncing listeners. A layout missing any of these ids fails at bind time,
 * with the field or method name in the message.
 */
package com.torraro.retail.fragment.question.summaryQuestion;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.owner.torraro.R;

public class SummaryQuestionFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  private SummaryQuestionFragment target;

  /**
   * Both navigation buttons are kept here so the binding still references the views that carry its
   * listeners.
   */
  private View btnGoPreviousView;
  private View btnGoNextView;

  public SummaryQuestionFragment_ViewBinding(final SummaryQuestionFragment target, View source) {
    super(target, source);

    this.target = target;

    target.et_cash = Utils.findRequiredViewAsType(source, R.id.et_cash, "field 'et_cash'", TextView.class);
    target.et_voucher = Utils.findRequiredViewAsType(source, R.id.et_voucher, "field 'et_voucher'", TextView.class);
    target.et_total = Utils.findRequiredViewAsType(source, R.id.et_total, "field 'et_total'", TextView.class);
    target.et_gap = Utils.findRequiredViewAsType(source, R.id.et_gap, "field 'et_gap'", TextView.class);
    target.rv_order = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'rv_order'", RecyclerView.class);
    target.tvNumOfQuestions = Utils.findRequiredViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findRequiredViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findRequiredViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_go_previous, "method 'onBackClick'");
    btnGoPreviousView = view;
    // Debouncing means a quick double tap on back saves and navigates only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_next, "method 'onNextClick'");
    btnGoNextView = view;
    // Debouncing here keeps a quick double tap on next from building and checking two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
  }
}
