/*
 * Wires an info row of the store performance form into a RVAdapterStorePerformance.InfoHolder: its
 * title, a text box, a container for values and the store name label. The constructor finds the
 * four views by id on the UI thread. unbind nulls them and throws if the binding was already
 * cleared.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.InfoHolder.
 */
public class RVAdapterStorePerformance$InfoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.InfoHolder target;

  @UiThread
  public RVAdapterStorePerformance$InfoHolder_ViewBinding(final RVAdapterStorePerformance.InfoHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
    // ll_values is only located here; this binding adds nothing to it.
    target.ll_values = Utils.findRequiredViewAsType(source, R.id.ll_values, "field 'll_values'", LinearLayout.class);
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.InfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;
    target.ll_values = null;
    target.tv_store_name = null;
  }
}
