/*
 * Connects the fragment's layout to its fields and click handlers. The constructor looks up the
 * two score TextViews and three buttons in the inflated view. It assigns the fields and gives each
 * button a DebouncingOnClickListener that calls the matching fragment method. unbind() clears the
 * fields and listeners again.
 */
package com.torraro.retail.fragment.elearning;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class ElearningSuccessFragment_ViewBinding implements Unbinder {
  private ElearningSuccessFragment target;

  /**
   * The button views are kept so unbind() can remove their listeners.
   */
  private View nextSurveyView;

  private View viewAnswerView;

  private View doTaskView;

  public ElearningSuccessFragment_ViewBinding(final ElearningSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.tv_your_score = Utils.findRequiredViewAsType(source, R.id.tv_your_score, "field 'tv_your_score'", TextView.class);
    target.tv_passing_score = Utils.findRequiredViewAsType(source, R.id.tv_passing_score, "field 'tv_passing_score'", TextView.class);
    // findRequiredView throws if the id is not in the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_next_survey, "field 'btn_next_survey' and method 'btnNextSurveyClicked'");
    target.btn_next_survey = Utils.castView(view, R.id.btn_next_survey, "field 'btn_next_survey'", Button.class);
    nextSurveyView = view;
    // Debouncing drops a click that arrives before the previous click's frame has passed, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNextSurveyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_view_answer, "method 'btnViewAnswerClicked'");
    viewAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnViewAnswerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_do_task, "method 'btnDoTaskClicked'");
    doTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnDoTaskClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ElearningSuccessFragment target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_your_score = null;
    target.tv_passing_score = null;
    target.btn_next_survey = null;

    // Removing the listeners drops the views' references to the fragment.
    nextSurveyView.setOnClickListener(null);
    nextSurveyView = null;
    viewAnswerView.setOnClickListener(null);
    viewAnswerView = null;
    doTaskView.setOnClickListener(null);
    doTaskView = null;
  }
}
