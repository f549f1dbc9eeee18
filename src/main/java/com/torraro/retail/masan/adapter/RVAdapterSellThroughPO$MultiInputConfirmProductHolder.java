/*
 * Wraps one multi-input confirm-product row view as a RecyclerView view holder, passing the view
 * unchanged to the ViewHolder base class.
 */
package com.torraro.retail.masan.adapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterSellThroughPO$MultiInputConfirmProductHolder extends RecyclerView.ViewHolder {
    protected RVAdapterSellThroughPO$MultiInputConfirmProductHolder(View itemView) {
        super(itemView);
    }
}
