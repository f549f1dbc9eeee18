package com.torraro.retail.adapters;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

public class RVAdapterLocation$LocationHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.cv)
  CardView cv;

  protected RVAdapterLocation$LocationHolder() {
    super(null);
  }
}
