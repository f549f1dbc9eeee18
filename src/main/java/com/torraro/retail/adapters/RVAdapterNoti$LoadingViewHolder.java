/*
 * Package-private row holder with one ProgressBar field, progressBar, which ButterKnife fills from
 * the row view; the constructor only passes the view on.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

class RVAdapterNoti$LoadingViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.progressBar)
  ProgressBar progressBar;

  protected RVAdapterNoti$LoadingViewHolder(View itemView) {
    super(itemView);
  }
}
