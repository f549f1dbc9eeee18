/*
 * Looks up the required tv_category TextView in a statistics row's view. ButterKnife's
 * Utils.findRequiredViewAsType throws IllegalStateException, naming field 'tv_category', when that
 * id is missing from source or the view found there is not a TextView.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterStatisticsDetail$StatisticsDataHolder_ViewBinding implements Unbinder {

  @UiThread
  public RVAdapterStatisticsDetail$StatisticsDataHolder_ViewBinding(RVAdapterStatisticsDetail$StatisticsDataHolder target,
      View source) {
    TextView tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // Binding never completes after the category lookup
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nothing is held that needs releasing
  }
}
