/*
 * RecyclerView row holder with one ImageView field, imgAvatar, which ButterKnife fills from the
 * row view; the constructor only passes the view on.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

public class RVAdapterMessage$AdminSubmitHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.imgAvatar)
  ImageView imgAvatar;

  protected RVAdapterMessage$AdminSubmitHolder(View itemView) {
    super(itemView);
  }
}
