/*
 * Wires the title label and the single text box of a free-text question row into a
 * RVAdapterStorePerformance.FreeTextQuestionHolder, and clears both fields on unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.FreeTextQuestionHolder.
 */
public class RVAdapterStorePerformance$FreeTextQuestionHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.FreeTextQuestionHolder target;

  @UiThread
  public RVAdapterStorePerformance$FreeTextQuestionHolder_ViewBinding(final RVAdapterStorePerformance.FreeTextQuestionHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this lookup throw an IllegalStateException
    // naming the field, so the layout must keep both ids and types.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_value = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'et_value'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.FreeTextQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_value = null;
  }
}
