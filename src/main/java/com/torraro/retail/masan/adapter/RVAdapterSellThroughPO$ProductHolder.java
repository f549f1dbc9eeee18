/*
 * Wraps one product row view as a RecyclerView view holder, handing the view unchanged to the
 * ViewHolder base class.
 */
package com.torraro.retail.masan.adapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterSellThroughPO$ProductHolder extends RecyclerView.ViewHolder {
    protected RVAdapterSellThroughPO$ProductHolder(View itemView) {
        super(itemView);
    }
}
