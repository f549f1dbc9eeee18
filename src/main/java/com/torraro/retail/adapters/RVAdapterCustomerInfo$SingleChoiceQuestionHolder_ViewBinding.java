/*
 * Puts the single-choice question row's options list, its extra text field and its title into the
 * holder with ButterKnife and clears them on unbind. The ids and types are the same as the
 * multiple-choice row's. The constructor needs the row's inflated view as source, and unbind may
 * run only once.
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
 * Binds the views of RVAdapterCustomerInfo.SingleChoiceQuestionHolder.
 */
public class RVAdapterCustomerInfo$SingleChoiceQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.SingleChoiceQuestionHolder target;

  @UiThread
  public RVAdapterCustomerInfo$SingleChoiceQuestionHolder_ViewBinding(final RVAdapterCustomerInfo.SingleChoiceQuestionHolder target, View source) {
    this.target = target;

    // If source lacks any of these ids, or holds another view type there, the lookup throws
    // IllegalStateException naming the field.
    target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
    target.rv_single_choice = Utils.findRequiredViewAsType(source, R.id.rv_single_choice, "field 'rv_single_choice'", RecyclerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.SingleChoiceQuestionHolder target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder drops its views; reading these fields throws NullPointerException.
    target.et_other = null;
    target.rv_single_choice = null;
    target.tv_title = null;
  }
}
