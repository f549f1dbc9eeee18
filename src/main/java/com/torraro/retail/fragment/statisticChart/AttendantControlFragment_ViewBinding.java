/*
 * Connects an AttendantControlFragment to the views of its inflated layout: the constructor looks
 * up each view by id in the source view, casts it to the field's type and stores it on the
 * fragment. Eleven of those views, from the request-status row to the from-date row, also get a
 * debouncing click listener that calls one handler method on the fragment. Those eleven views are
 * kept in this object's own fields as well. unbind reverses all of it once: it clears every view
 * field on the fragment, removes each listener and forgets the fragment.
 */
package com.torraro.retail.fragment.statisticChart;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.view.CustomSpinner;
import com.owner.torraro.R;
import com.stacktips.view.CustomCalendarView;

public class AttendantControlFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled in; it is set in the constructor and nulled by unbind, which
     * treats a null value as a second call and rejects it.
     */
    private AttendantControlFragment target;

    /**
     * Each of these fields holds one clickable view and exists only so unbind can remove its
     * listener; each is assigned right after its view is found.
     */
    private View view4078;
    private View view4093;
    private View view4084;
    private View view40a9;
    private View view4088;
    private View view40ac;
    private View view40a7;
    private View view408a;
    private View view40a6;
    private View view4089;
    private View view4094;

    /**
     * Every id must exist in source: findRequiredView and findRequiredViewAsType throw
     * IllegalStateException, naming the field in the message, when a view is missing or of the
     * wrong class. Fields are assigned one by one, so a failure can leave earlier fields set.
     */
    public AttendantControlFragment_ViewBinding(final AttendantControlFragment target, View source) {
        this.target = target;

        // Views with no handler are found and cast in one step. The clickable ones go through
        // findRequiredView and then castView, so the raw View is kept for the listener.
        target.calendar_view = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendar_view'", CustomCalendarView.class);
        target.ll_dayoff_request = Utils.findRequiredViewAsType(source, R.id.ll_dayoff_request, "field 'll_dayoff_request'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.ll_request_status, "field 'll_request_status' and method 'llRequestStatusClicked'");
        target.ll_request_status = Utils.castView(view, R.id.ll_request_status, "field 'll_request_status'", LinearLayout.class);
        view4078 = view;
        // The debouncing listener ignores a click that arrives before the re-enable step posted by
        // the previous click has run on the main thread, so a quick double tap on the status row
        // calls llRequestStatusClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.llRequestStatusClicked();
            }
        });
        target.ll_calendar_view = Utils.findRequiredViewAsType(source, R.id.ll_calendar_view, "field 'll_calendar_view'", LinearLayout.class);
        target.tv_from_date = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tv_from_date'", TextView.class);
        target.tv_to_date = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tv_to_date'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'tvSubmitClicked'");
        target.tv_submit = Utils.castView(view1, R.id.tv_submit, "field 'tv_submit'", TextView.class);
        view4093 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvSubmitClicked();
            }
        });
        target.tv_requesting_time = Utils.findRequiredViewAsType(source, R.id.tv_requesting_time, "field 'tv_requesting_time'", TextView.class);
        target.ln_choose_date = Utils.findRequiredViewAsType(source, R.id.ln_choose_date, "field 'ln_choose_date'", LinearLayout.class);
        target.rl_select_repeat = Utils.findRequiredViewAsType(source, R.id.rl_select_repeat, "field 'rl_select_repeat'", RelativeLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'tvCancelClicked'");
        target.tv_cancel = Utils.castView(view2, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        view4084 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvCancelClicked();
            }
        });
        // Close, edit and delete each get their own listener instance; the anonymous classes call
        // the fragment through the captured final target parameter, not through this.target.
        View view3 = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'tvCloseClicked'");
        target.tv_close = Utils.castView(view3, R.id.tv_close, "field 'tv_close'", TextView.class);
        view40a9 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvCloseClicked();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'tvEditClicked'");
        target.tv_edit = Utils.castView(view4, R.id.tv_edit, "field 'tv_edit'", TextView.class);
        view4088 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvEditClicked();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'tvDeleteClicked'");
        target.tv_delete = Utils.castView(view5, R.id.tv_delete, "field 'tv_delete'", TextView.class);
        view40ac = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvDeleteClicked();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.tv_request_leave, "field 'tv_request_leave' and method 'tvRequestLeaveClicked'");
        target.tv_request_leave = Utils.castView(view6, R.id.tv_request_leave, "field 'tv_request_leave'", TextView.class);
        view40a7 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvRequestLeaveClicked();
            }
        });
        // The indicator and status texts are display-only here; this class sets no listener on
        // them.
        target.tv_request_leave_indicator = Utils.findRequiredViewAsType(source, R.id.tv_request_leave_indicator, "field 'tv_request_leave_indicator'", TextView.class);
        target.tv_request_status = Utils.findRequiredViewAsType(source, R.id.tv_request_status, "field 'tv_request_status'", TextView.class);
        // Bound as TextView, so the cast accepts any TextView subclass the layout uses for this
        // id; a tap calls etAttendanceTypeClicked.
        View view7 = Utils.findRequiredView(source, R.id.et_attendance_type, "field 'et_attendance_type' and method 'etAttendanceTypeClicked'");
        target.et_attendance_type = Utils.castView(view7, R.id.et_attendance_type, "field 'et_attendance_type'", TextView.class);
        view408a = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.etAttendanceTypeClicked();
            }
        });
        target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
        // This spinner is bound without any listener, unlike et_attendance_type next to it.
        target.sp_attendance_type = Utils.findRequiredViewAsType(source, R.id.sp_attendance_type, "field 'sp_attendance_type'", CustomSpinner.class);
        // The field name radioGroup differs from its id radio_group; lookups go by the id, and the
        // field name appears only in the error text.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.rb_by_date = Utils.findRequiredViewAsType(source, R.id.rb_by_date, "field 'rb_by_date'", RadioButton.class);
        target.rb_repeat = Utils.findRequiredViewAsType(source, R.id.rb_repeat, "field 'rb_repeat'", RadioButton.class);
        View view8 = Utils.findRequiredView(source, R.id.et_repeat, "field 'et_repeat' and method 'etRepeatTypeClicked'");
        target.et_repeat = Utils.castView(view8, R.id.et_repeat, "field 'et_repeat'", TextView.class);
        view4089 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.etRepeatTypeClicked();
            }
        });
        target.sp_repeat = Utils.findRequiredViewAsType(source, R.id.sp_repeat, "field 'sp_repeat'", CustomSpinner.class);
        // The to-date row is bound before the from-date row; the order only changes which missing
        // id would be reported first.
        View view9 = Utils.findRequiredView(source, R.id.ll_to_date, "field 'll_to_date' and method 'llToDate'");
        target.ll_to_date = Utils.castView(view9, R.id.ll_to_date, "field 'll_to_date'", LinearLayout.class);
        view4094 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.llToDate();
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.ll_from_date, "field 'll_from_date' and method 'llFromDate'");
        target.ll_from_date = Utils.castView(view10, R.id.ll_from_date, "field 'll_from_date'", LinearLayout.class);
        view40a6 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.llFromDate();
            }
        });
    }

    /**
     * Call this once the fragment's views are no longer used; afterwards the fragment's view
     * fields are null, so code that reads them must check for null or run only while bound.
     */
    @Override
    public void unbind() {
        AttendantControlFragment target = this.target;
        // A second call sees target already null and throws, so each binding can be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the field resets, so even if a later step throws, a retry hits
        // the guard instead of running again.
        this.target = null;

        target.calendar_view = null;
        target.ll_dayoff_request = null;
        target.ll_request_status = null;
        target.ll_calendar_view = null;
        target.tv_from_date = null;
        target.tv_to_date = null;
        target.tv_submit = null;
        target.tv_requesting_time = null;
        target.ln_choose_date = null;
        target.rl_select_repeat = null;
        target.tv_cancel = null;
        target.tv_close = null;
        target.tv_edit = null;
        target.tv_delete = null;
        target.tv_request_leave = null;
        target.tv_request_leave_indicator = null;
        target.tv_request_status = null;
        target.et_attendance_type = null;
        target.et_comment = null;
        target.sp_attendance_type = null;
        target.radioGroup = null;
        target.rb_by_date = null;
        target.rb_repeat = null;
        target.et_repeat = null;
        target.sp_repeat = null;
        target.ll_to_date = null;
        target.ll_from_date = null;

        // The listeners capture the fragment, so each one is removed from its view before the
        // field is nulled; otherwise the view tree would keep the fragment reachable through them.
        view4078.setOnClickListener(null);
        view4078 = null;
        view4093.setOnClickListener(null);
        view4093 = null;
        view4084.setOnClickListener(null);
        view4084 = null;
        view40a9.setOnClickListener(null);
        view40a9 = null;
        view4088.setOnClickListener(null);
        view4088 = null;
        view40ac.setOnClickListener(null);
        view40ac = null;
        view40a7.setOnClickListener(null);
        view40a7 = null;
        view408a.setOnClickListener(null);
        view408a = null;
        view4089.setOnClickListener(null);
        view4089 = null;
        view4094.setOnClickListener(null);
        view4094 = null;
        // The from-date row was the last view bound in the constructor and is the last one
        // released here.
        view40a6.setOnClickListener(null);
        view40a6 = null;
    }
}
