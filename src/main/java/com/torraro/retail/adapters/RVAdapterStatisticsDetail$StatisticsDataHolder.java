/*
 * Wraps a statistics row view as a RecyclerView holder; the protected constructor only hands the
 * view to the superclass.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterStatisticsDetail$StatisticsDataHolder extends RecyclerView.ViewHolder {

  protected RVAdapterStatisticsDetail$StatisticsDataHolder(View itemView) {
    super(itemView);
  }
}
