package com.torraro.retail.fragment.record;

import android.view.View;

import com.torraro.retail.adapters.RVAdapter;
import com.torraro.retail.base.fragment.LazyFragment;

/**
 * Both listener callbacks are empty, so clicks and order selections have no effect here.
 */
public class TeamFragment extends LazyFragment implements RVAdapter.SelectedOrderListener,
        View.OnClickListener {

    public TeamFragment() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSelected() {

    }
}
