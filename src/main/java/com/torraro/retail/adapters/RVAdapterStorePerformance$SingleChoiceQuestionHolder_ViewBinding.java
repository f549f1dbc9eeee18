/*
 * Fills the title, choice-list and free-text fields of a single-choice row holder from views under
 * the row's root, and clears them in unbind. It uses the same three ids as the multiple-choice
 * row.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.SingleChoiceQuestionHolder.
 */
public class RVAdapterStorePerformance$SingleChoiceQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.SingleChoiceQuestionHolder target;

  @UiThread
  public RVAdapterStorePerformance$SingleChoiceQuestionHolder_ViewBinding(final RVAdapterStorePerformance.SingleChoiceQuestionHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field when source lacks the id or holds a
    // view of another class there.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.SingleChoiceQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so only the first unbind passes the check above.
    this.target = null;

    target.tv_title = null;
    target.rv_single_choice = null;
    target.et_other = null;
  }
}
