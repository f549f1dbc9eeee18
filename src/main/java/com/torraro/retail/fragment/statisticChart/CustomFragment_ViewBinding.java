/*
 * Connects a CustomFragment to its inflated layout. The constructor looks up the swipe container,
 * the performance RecyclerView and the background RelativeLayout by id and stores each in the
 * fragment's fields, and unbind clears them again. Every lookup is required, so a layout lacking
 * any of these ids fails when the binding is built rather than on first use.
 */
package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CustomFragment_ViewBinding implements Unbinder {
    private CustomFragment target;

    public CustomFragment_ViewBinding(CustomFragment target, View source) {
        this.target = target;

        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.rv_performance = Utils.findRequiredViewAsType(source, R.id.rv_performance, "field 'rv_performance'", RecyclerView.class);
        target.rv_background = Utils.findRequiredViewAsType(source, R.id.rv_background, "field 'rv_background'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CustomFragment target = this.target;
        // The first call nulls target, so a second unbind throws and each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeContainer = null;
        target.rv_performance = null;
        target.rv_background = null;
    }
}
