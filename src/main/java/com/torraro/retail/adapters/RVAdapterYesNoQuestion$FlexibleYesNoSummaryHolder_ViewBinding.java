/*
 * Binds the category and status text views of a FlexibleYesNoSummaryHolder from its item layout,
 * and nulls both in unbind. Both lookups are required, so a layout that lacks either id makes the
 * constructor throw.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder.
 */
public class RVAdapterYesNoQuestion$FlexibleYesNoSummaryHolder_ViewBinding implements Unbinder {
  private RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$FlexibleYesNoSummaryHolder_ViewBinding(final RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target, View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.FlexibleYesNoSummaryHolder target = this.target;
    // A second unbind finds the target already null and throws IllegalStateException, rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.tvStatus = null;
  }
}
