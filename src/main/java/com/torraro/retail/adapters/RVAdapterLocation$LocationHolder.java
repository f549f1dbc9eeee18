/*
 * RecyclerView row holder whose CardView field, named cv, ButterKnife fills from the row view; the
 * constructor only passes the view on.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

public class RVAdapterLocation$LocationHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.cv)
  CardView cv;

  protected RVAdapterLocation$LocationHolder(View itemView) {
    super(itemView);
  }
}
