/*
 * Binds the three TodayFragment view fields to the views with matching ids in the inflated layout.
 * Lookup fails if an id is missing or has the wrong type. unbind sets the same fields back to
 * null.
 */
package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class TodayFragment_ViewBinding implements Unbinder {
    private TodayFragment target;

    public TodayFragment_ViewBinding(TodayFragment target, View source) {
        this.target = target;

        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.rv_performance = Utils.findRequiredViewAsType(source, R.id.rv_performance, "field 'rv_performance'", RecyclerView.class);
        target.rv_background = Utils.findRequiredViewAsType(source, R.id.rv_background, "field 'rv_background'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TodayFragment target = this.target;
        // A second unbind throws, because target is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeContainer = null;
        target.rv_performance = null;
        target.rv_background = null;
    }
}
