/*
 * Connects TaskListFragment to its layout. The constructor fills the fragment's view fields and
 * sets the three button listeners; unbind later clears them. The constructor has to run before the
 * fragment touches any bound view.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class TaskListFragment_ViewBinding implements Unbinder {
    private TaskListFragment target;

    /**
     * Kept so unbind can remove their click listeners.
     */
    private View downloadButtonView, checkinButtonView, routeSettingView;

    /**
     * Each required view lookup throws if the layout lacks that id, so a missing button fails at
     * bind time rather than on first use.
     */
    public TaskListFragment_ViewBinding(final TaskListFragment target, View source) {
        this.target = target;

        View view;
        target.rl_no_internet_connection = Utils.findRequiredViewAsType(source, R.id.rl_no_internet_connection, "field 'rl_no_internet_connection'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_download_button, "field 'll_download_button' and method 'downloadButtonClick'");
        target.ll_download_button = Utils.castView(view, R.id.ll_download_button, "field 'll_download_button'", LinearLayout.class);
        downloadButtonView = view;
        // The listener drops rapid repeat clicks; checkinButtonClick still applies its own 850 ms
        // check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.downloadButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_checkin_button, "field 'll_checkin_button' and method 'checkinButtonClick'");
        target.ll_checkin_button = Utils.castView(view, R.id.ll_checkin_button, "field 'll_checkin_button'", LinearLayout.class);
        checkinButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkinButtonClick();
            }
        });
        target.tv_status_checkin = Utils.findRequiredViewAsType(source, R.id.tv_status_checkin, "field 'tv_status_checkin'", TextView.class);
        target.icon_status_checkin = Utils.findRequiredViewAsType(source, R.id.icon_status_checkin, "field 'icon_status_checkin'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_route_setting, "field 'll_route_setting' and method 'onClickedRouteSetting'");
        target.ll_route_setting = Utils.castView(view, R.id.ll_route_setting, "field 'll_route_setting'", LinearLayout.class);
        routeSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickedRouteSetting();
            }
        });
    }

    @Override
    public void unbind() {
        TaskListFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fragment's view fields so it no longer holds the destroyed views.
        target.rl_no_internet_connection = null;
        target.ll_download_button = null;
        target.ll_checkin_button = null;
        target.tv_status_checkin = null;
        target.icon_status_checkin = null;
        target.ll_route_setting = null;

        // Removing the listeners stops the views from calling back into the fragment after
        // unbinding.
        downloadButtonView.setOnClickListener(null);
        downloadButtonView = null;
        checkinButtonView.setOnClickListener(null);
        checkinButtonView = null;
        routeSettingView.setOnClickListener(null);
        routeSettingView = null;
    }
}
