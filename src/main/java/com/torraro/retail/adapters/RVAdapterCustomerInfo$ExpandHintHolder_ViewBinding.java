/*
 * Puts the expand-hint row's one text view into its holder with ButterKnife and clears it again on
 * unbind. The constructor needs the row's inflated view as source, and unbind may run only once.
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
 * Binds the views of RVAdapterCustomerInfo.ExpandHintHolder.
 */
public class RVAdapterCustomerInfo$ExpandHintHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.ExpandHintHolder target;

  @UiThread
  public RVAdapterCustomerInfo$ExpandHintHolder_ViewBinding(final RVAdapterCustomerInfo.ExpandHintHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming tv_expand_hint if source has no view with that id or it
    // is not a TextView.
    target.tv_expand_hint = Utils.findRequiredViewAsType(source, R.id.tv_expand_hint, "field 'tv_expand_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.ExpandHintHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's field is null, so code still using it gets a NullPointerException.
    target.tv_expand_hint = null;
  }
}
