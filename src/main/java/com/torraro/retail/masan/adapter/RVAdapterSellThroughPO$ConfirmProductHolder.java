package com.torraro.retail.masan.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for RVAdapterSellThroughPO. It adds no fields or behaviour.
 */
public class RVAdapterSellThroughPO$ConfirmProductHolder extends RecyclerView.ViewHolder {
    protected RVAdapterSellThroughPO$ConfirmProductHolder() {
        super(null);
    }
}
