/*
 * Binds the view with id tv_question_indicator in the source to the holder's field of the same
 * name as a TextView, throwing if the layout lacks it. unbind clears the field and the stored
 * holder once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterQuestionIndicator$QuestionIndicatorHolder_ViewBinding implements Unbinder {
  private RVAdapterQuestionIndicator.QuestionIndicatorHolder target;

  @UiThread
  public RVAdapterQuestionIndicator$QuestionIndicatorHolder_ViewBinding(
      RVAdapterQuestionIndicator.QuestionIndicatorHolder target, View source) {
    this.target = target;

    target.tv_question_indicator = Utils.findRequiredViewAsType(source, R.id.tv_question_indicator, "field 'tv_question_indicator'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterQuestionIndicator.QuestionIndicatorHolder target = this.target;
    // unbind nulls the holder on its first call, so calling it again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_question_indicator = null;
  }
}
