/*
 * Finds the required btn_go_next view in the source layout, gives it a debouncing click listener
 * and keeps the view, so that unbind can later detach that listener and release the reference.
 */
package com.torraro.retail.fragment.question.signatureQuestion;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class SignatureQuestionFragment_ViewBinding implements Unbinder {
  private View btnGoNextView;

  public SignatureQuestionFragment_ViewBinding(final SignatureQuestionFragment target, View source) {
    View view;

    view = Utils.findRequiredView(source, R.id.btn_go_next, "method 'nextBtnClicked'");
    btnGoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        throw null;
      }
    });
  }

  /**
   * Detaches the listener while the field still points at the view, and only then drops the view.
   */
  @Override
  public void unbind() {
    btnGoNextView.setOnClickListener(null);
    btnGoNextView = null;
  }
}
