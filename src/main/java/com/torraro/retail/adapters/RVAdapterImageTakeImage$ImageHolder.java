/*
 * RecyclerView row holder with one ImageView field, iv_image, which ButterKnife fills from the row
 * view; the constructor only passes the view on.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

public class RVAdapterImageTakeImage$ImageHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.iv_image)
  ImageView iv_image;

  protected RVAdapterImageTakeImage$ImageHolder(View itemView) {
    super(itemView);
  }
}
