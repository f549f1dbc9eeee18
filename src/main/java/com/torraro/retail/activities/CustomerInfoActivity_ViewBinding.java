/*
 * Binds CustomerInfoActivity's close icon and customer list: the icon is stored in iv_close and
 * its clicks call ivCloseClick(), the list is stored in rv_customer_info, and unbind() nulls both
 * and detaches the click listener.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CustomerInfoActivity_ViewBinding implements Unbinder {
  private CustomerInfoActivity target;

  /**
   * Kept so unbind() can detach the close listener after the activity's field is cleared.
   */
  private View ivCloseView;

  public CustomerInfoActivity_ViewBinding(final CustomerInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'ivCloseClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClick();
      }
    });
    target.rv_customer_info = Utils.findRequiredViewAsType(source, R.id.rv_customer_info, "field 'rv_customer_info'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CustomerInfoActivity target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.rv_customer_info = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
