package com.torraro.retail.masan.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for RVAdapterSellThroughPO. It adds no fields or behaviour.
 */
public class RVAdapterSellThroughPO$ProductHolder extends RecyclerView.ViewHolder {
    protected RVAdapterSellThroughPO$ProductHolder() {
        super(null);
    }
}
