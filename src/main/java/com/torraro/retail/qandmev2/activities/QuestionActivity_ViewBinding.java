/*
 * Binds QuestionActivity's question counter and pager: the constructor looks both views up in the
 * given hierarchy and assigns them to the activity, failing if either is missing or of another
 * type, and unbind nulls them again.
 */
package com.torraro.retail.qandmev2.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    target.vpSignUpQuestion = Utils.findRequiredViewAsType(source, R.id.vp_sign_up_question, "field 'vpSignUpQuestion'", ViewPager.class);
    target.tvQuestionNumber = Utils.findRequiredViewAsType(source, R.id.tv_question_number, "field 'tvQuestionNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionActivity target = this.target;
    // Because target is cleared below, a second unbind throws here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpSignUpQuestion = null;
    target.tvQuestionNumber = null;
  }
}
