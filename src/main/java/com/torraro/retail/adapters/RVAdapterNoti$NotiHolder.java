/*
 * RecyclerView row holder with one CircleImageView field, imgAvatar, which ButterKnife fills from
 * the row view; the constructor only passes the view on.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterNoti$NotiHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.imgAvatar)
  CircleImageView imgAvatar;

  protected RVAdapterNoti$NotiHolder(View itemView) {
    super(itemView);
  }
}
