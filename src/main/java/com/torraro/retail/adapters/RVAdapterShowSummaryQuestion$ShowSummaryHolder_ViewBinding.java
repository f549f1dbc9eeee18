/*
 * Attaches the five TextViews of a summary row holder to views in that row's layout and detaches
 * them again. ButterKnife.bind in the holder's constructor finds this class by name and runs its
 * constructor, which looks up each id in source and stores the view in the matching holder field.
 * unbind nulls the same five fields and works only once, because it clears target first and any
 * later call throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; null once unbind has run.
   */
  private RVAdapterShowSummaryQuestion.ShowSummaryHolder target;

  @UiThread
  public RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding(RVAdapterShowSummaryQuestion.ShowSummaryHolder target,
      View source) {
    this.target = target;

    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    target.tv_prev_stock = Utils.findRequiredViewAsType(source, R.id.tv_prev_stock, "field 'tv_prev_stock'", TextView.class);
    target.tv_current_stock = Utils.findRequiredViewAsType(source, R.id.tv_current_stock, "field 'tv_current_stock'", TextView.class);
    target.tv_sales_qty = Utils.findRequiredViewAsType(source, R.id.tv_sales_qty, "field 'tv_sales_qty'", TextView.class);
    target.tv_sales_amt = Utils.findRequiredViewAsType(source, R.id.tv_sales_amt, "field 'tv_sales_amt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterShowSummaryQuestion.ShowSummaryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_product_name = null;
    target.tv_prev_stock = null;
    target.tv_current_stock = null;
    target.tv_sales_qty = null;
    target.tv_sales_amt = null;
  }
}
