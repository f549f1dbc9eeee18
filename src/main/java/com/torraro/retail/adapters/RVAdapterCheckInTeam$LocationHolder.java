/*
 * Holds one location row's view for RecyclerView, adding nothing to the base holder.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class RVAdapterCheckInTeam$LocationHolder extends RecyclerView.ViewHolder {


    protected RVAdapterCheckInTeam$LocationHolder(View itemView) {
        super(itemView);
    }
}
