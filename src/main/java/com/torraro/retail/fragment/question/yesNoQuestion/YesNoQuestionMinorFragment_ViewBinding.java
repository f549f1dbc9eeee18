/*
 * Finds the rv_content RecyclerView in the inflated view and stores it in
 * YesNoQuestionMinorFragment, then clears it again on unbind.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class YesNoQuestionMinorFragment_ViewBinding implements Unbinder {
  private YesNoQuestionMinorFragment target;

  @UiThread
  public YesNoQuestionMinorFragment_ViewBinding(YesNoQuestionMinorFragment target, View source) {
    this.target = target;

    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YesNoQuestionMinorFragment target = this.target;
    // A second unbind is rejected because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_content = null;
  }
}
