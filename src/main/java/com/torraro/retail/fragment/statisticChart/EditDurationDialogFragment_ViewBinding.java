/*
 * Connects an EditDurationDialogFragment to its layout. The constructor finds each required view
 * by id and stores it in the fragment's field, and for the four labels it also installs click
 * listeners that call the fragment's handler methods. The clickable views are also kept in this
 * object's own fields. unbind nulls the fragment's view fields, may run only once, and leaves the
 * listeners on the views.
 */
package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class EditDurationDialogFragment_ViewBinding implements Unbinder {
    private EditDurationDialogFragment target;

    private View startDateClickView;
    private View endDateClickView;
    private View cancelClickView;
    private View setClickView;

    public EditDurationDialogFragment_ViewBinding(final EditDurationDialogFragment target, View source) {
        this.target = target;


        // The lookup and the cast are separate steps so the same view fills the field and receives
        // the listener; the message names both if the id is missing.
        View view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate' and method 'startDateClicked'");
        target.tvStartDate = Utils.castView(view, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        startDateClickView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not run a handler twice.
        startDateClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startDateClicked();
            }
        });
        // No listener is attached to the picker here, because the fragment registers itself when
        // it calls init.
        target.dpDatePicker = Utils.findRequiredViewAsType(source, R.id.dp_date_picker, "field 'dpDatePicker'", DatePicker.class);

        view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'endDateClicked'");
        target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
        endDateClickView = view;
        endDateClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.endDateClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tvCancelClicked'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelClickView = view;
        cancelClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvCancelClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_set, "field 'tvSet' and method 'tvSetClicked'");
        target.tvSet = Utils.castView(view, R.id.tv_set, "field 'tvSet'", TextView.class);
        setClickView = view;
        // Set triggers the fragment's validation, event posting and dismissal.
        setClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvSetClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EditDurationDialogFragment target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStartDate = null;
        target.dpDatePicker = null;
        target.tvEndDate = null;
        target.tvCancel = null;
        target.tvSet = null;
    }
}
