/*
 * Row holder with one product-name label. The multi-input image holder extends it and adds a
 * product image view.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterSellThrough$MultiInputConfirmProductHolder extends RecyclerView.ViewHolder {


    protected TextView tv_product_name;

    protected RVAdapterSellThrough$MultiInputConfirmProductHolder(View itemView) {
        super(itemView);
    }
}
