package com.torraro.retail.fragment.record;

import android.view.View;

import com.torraro.retail.adapters.RVAdapter;
import com.torraro.retail.base.fragment.LazyFragment;

/**
 * The listener callbacks and onFragmentReady are empty, so clicks, order selections and the
 * first showing have no effect here.
 */
public class TeamFragment extends LazyFragment implements RVAdapter.SelectedOrderListener,
        View.OnClickListener {

    public TeamFragment() {
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSelected() {

    }
}
