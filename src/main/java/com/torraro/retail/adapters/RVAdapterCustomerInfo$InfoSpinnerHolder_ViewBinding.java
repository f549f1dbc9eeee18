/*
 * Puts the spinner row's Spinner, its title and its text field into the holder with ButterKnife
 * and clears them on unbind. The constructor expects the row's inflated view as source; unbind
 * works only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterCustomerInfo.InfoSpinnerHolder.
 */
public class RVAdapterCustomerInfo$InfoSpinnerHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.InfoSpinnerHolder target;

  @UiThread
  public RVAdapterCustomerInfo$InfoSpinnerHolder_ViewBinding(final RVAdapterCustomerInfo.InfoSpinnerHolder target, View source) {
    this.target = target;

    // The row holds both a Spinner and an EditText under separate ids; each lookup throws
    // IllegalStateException naming its field if that id is missing or the view has another type.
    target.sp_value_custom = Utils.findRequiredViewAsType(source, R.id.sp_value_custom, "field 'sp_value_custom'", Spinner.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value_custom = Utils.findRequiredViewAsType(source, R.id.et_value_custom, "field 'et_value_custom'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.InfoSpinnerHolder target = this.target;
    // Throws on a second unbind rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder release its views; later reads throw
    // NullPointerException.
    target.sp_value_custom = null;
    target.tv_title = null;
    target.et_value_custom = null;
  }
}
