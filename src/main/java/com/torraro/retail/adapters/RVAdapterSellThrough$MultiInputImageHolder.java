/*
 * Extends the multi-input confirm holder with a product image view, so its rows carry both a name
 * and a picture.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

public class RVAdapterSellThrough$MultiInputImageHolder extends RVAdapterSellThrough$MultiInputConfirmProductHolder {

  protected ImageView iv_product;

  protected RVAdapterSellThrough$MultiInputImageHolder(View itemView) {
    super(itemView);
  }

}
