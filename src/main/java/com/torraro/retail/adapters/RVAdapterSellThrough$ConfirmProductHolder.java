/*
 * Row holder exposing one product-name label, which its ButterKnife binding class in this package
 * assigns.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterSellThrough$ConfirmProductHolder extends RecyclerView.ViewHolder {

  protected TextView tv_product_name;

  protected RVAdapterSellThrough$ConfirmProductHolder(View itemView) {
    super(itemView);
  }

}
