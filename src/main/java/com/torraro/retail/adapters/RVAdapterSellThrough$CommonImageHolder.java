/*
 * Row holder for a ViewPager of images; the field is package-visible so that its binding class can
 * set it.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RVAdapterSellThrough$CommonImageHolder extends RecyclerView.ViewHolder {


    ViewPager vp_common_image;

    protected RVAdapterSellThrough$CommonImageHolder(View itemView) {
        super(itemView);
    }
}
