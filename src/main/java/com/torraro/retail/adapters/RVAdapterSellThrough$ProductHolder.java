/*
 * Row holder with one tv_init_price label, which its ButterKnife binding class in this package
 * assigns.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterSellThrough$ProductHolder extends RecyclerView.ViewHolder {

  protected TextView tv_init_price;

  protected RVAdapterSellThrough$ProductHolder(View itemView) {
    super(itemView);
  }
}
