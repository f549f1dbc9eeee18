package com.torraro.retail.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for a location row in the check-in team list. It declares no views of its own.
 */
public class RVAdapterCheckInTeam$LocationHolder extends RecyclerView.ViewHolder {


    protected RVAdapterCheckInTeam$LocationHolder() {
        super(null);
    }
}
