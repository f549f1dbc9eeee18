/*
 * Row holder with a TextViewHTML description view, which its ButterKnife binding class assigns
 * when the holder is bound.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.view.TextViewHTML;

public class RVAdapterSellThrough$DescriptionHolder extends RecyclerView.ViewHolder {

  protected TextViewHTML tv_description;

  protected RVAdapterSellThrough$DescriptionHolder(View itemView) {
    super(itemView);
  }

}
