/*
 * Shows one member's attendance requests for a month on a calendar, lets the viewer tap a day to
 * see that day's request status or worked hours, and opens a day-off form to create, edit, cancel
 * or delete requests through POST calls. onCreateView first loads the request types and the
 * current month's requests. Calendar taps go to selectDate, which fills the status panel and sets
 * selectedRequest. A tap on that panel runs llRequestStatusClicked, which fills the form from that
 * request. The date pickers validate through myDateListener before they change start_date/end_date
 * and the fromDate/toDate strings that submit, edit and delete send. After a successful send, the
 * month is fetched again. The host must be a MainActivity stored in onAttach before onCreateView
 * runs, because sendBroadCast and initData use it. A receiver registered between onResume and
 * onPause switches the form back to the calendar.
 */
package com.torraro.retail.fragment.statisticChart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.attendanceControl.AttendanceRequestByMonthParser;
import com.torraro.retail.models.attendanceControl.AttendanceType;
import com.torraro.retail.models.attendanceControl.AttendanceTypeParser;
import com.torraro.retail.models.attendanceControl.GetWorkingDayParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.CustomSpinner;
import com.google.gson.Gson;
import com.owner.torraro.R;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.models.AttendanceRequest;
import com.stacktips.view.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreateView, so none of these fields may be touched before
 * then or after the view is destroyed.
 */
public class AttendantControlFragment extends Fragment {
    @BindView(R.id.calendar_view)
    CustomCalendarView calendar_view;
    @BindView(R.id.tv_requesting_time)
    TextView tv_requesting_time;
    @BindView(R.id.ll_request_status)
    LinearLayout ll_request_status;
    @BindView(R.id.tv_request_leave)
    TextView tv_request_leave;
    @BindView(R.id.tv_from_date)
    TextView tv_from_date;
    @BindView(R.id.tv_to_date)
    TextView tv_to_date;
    @BindView(R.id.ln_choose_date)
    LinearLayout ln_choose_date;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.rb_repeat)
    RadioButton rb_repeat;
    @BindView(R.id.rb_by_date)
    RadioButton rb_by_date;

    @BindView(R.id.ll_from_date)
    LinearLayout ll_from_date;
    @BindView(R.id.ll_to_date)
    LinearLayout ll_to_date;
    @BindView(R.id.ll_calendar_view)
    LinearLayout ll_calendar_view;
    @BindView(R.id.ll_dayoff_request)
    LinearLayout ll_dayoff_request;

    @BindView(R.id.rl_select_repeat)
    RelativeLayout rl_select_repeat;

    @BindView(R.id.sp_attendance_type)
    CustomSpinner sp_attendance_type;
    @BindView(R.id.sp_repeat)
    CustomSpinner sp_repeat;
    @BindView(R.id.et_attendance_type)
    TextView et_attendance_type;
    @BindView(R.id.et_repeat)
    TextView et_repeat;

    @BindView(R.id.tv_request_status)
    TextView tv_request_status;
    @BindView(R.id.tv_request_leave_indicator)
    TextView tv_request_leave_indicator;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_edit)
    TextView tv_edit;
    @BindView(R.id.tv_delete)
    TextView tv_delete;
    @BindView(R.id.tv_close)
    TextView tv_close;
    @BindView(R.id.et_comment)
    EditText et_comment;

    /**
     * Reset to false in onCreateView; if it is true when onDestroyView runs, the closing broadcast
     * is not sent.
     */
    public static boolean isBackClicked;
    /**
     * isOpeningAttendControl holds the value last passed to sendBroadCast; isNotShowingCalendar is
     * true while the day-off form replaces the calendar. Both are static, so they hold one value
     * for the whole process, not one per fragment instance.
     */
    public static boolean isOpeningAttendControl, isNotShowingCalendar;

    /**
     * selectedDate is the last date tapped on the calendar; start_date and end_date are the form's
     * range as Date objects and are kept in step with the fromDate/toDate strings.
     */
    private Date selectedDate, start_date, end_date;
    /**
     * df formats dates for display (dd/MM/yyyy) and server_df formats them for request parameters
     * (yyyy-MM-dd); both use Locale.US so the digits do not depend on the device language.
     */
    private SimpleDateFormat df, server_df;
    /**
     * Range strings in server format; they become the start_date and end_date parameters on create
     * and edit.
     */
    private String fromDate, toDate;
    /**
     * Seven weekday labels; their index order is the position that sp_repeat.setSelection uses for
     * a request's repeat_day.
     */
    private ArrayList<String> arrRepeat = new ArrayList<>();
    /**
     * Subset of the loaded types whose repeat flag is "1"; it stays null until response() runs.
     */
    private ArrayList<AttendanceType> attendanceTypes;
    /**
     * isFromDate tells the shared myDateListener whether the open picker edits the start or the
     * end; isRepeat follows the radio group and is set by its listener and by chooseRepeat.
     */
    private boolean isFromDate, isRepeat;
    /**
     * Captured once in initData; the date pickers open on it when no start_date or end_date is
     * set.
     */
    private Calendar calendar;
    private String memberid;
    /**
     * Month offset sent as "month"; it is 0 at creation, which fetches the current month, and
     * onMonthChanged recomputes it from the distance between the shown month and today.
     */
    private int monthIndex;

    /**
     * Latest month response; its data.list feeds the calendar markers, selectDate and both
     * notRequestedDate overloads.
     */
    private AttendanceRequestByMonthParser attendanceRequestByMonthParser;
    /**
     * The request found for selectedDate, or null; edit, delete and the form's type and repeat
     * preselection all read it.
     */
    private AttendanceRequest selectedRequest;
    private AttendanceTypeParser attendanceTypeParser;

    /**
     * Flipped on every calendar tap; it decides whether a repeat tap on the same date hides the
     * status panel.
     */
    private boolean isToggled;

    /**
     * The order matters: views are bound first, sendBroadCast then needs the activity stored by
     * onAttach, the date formats are created before any click can use them, and both network loads
     * start before initData wires the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendant_control, container, false);
        ButterKnife.bind(this, view);
        isBackClicked = false;
        // Announces that this screen is open as soon as the view exists.
        sendBroadCast(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            memberid = bundle.getString("memberid");
        }

        df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        server_df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        monthIndex = 0;
        // Asynchronous; the type spinner is filled later by response().
        getAttendanceRequestType(); // getting attendance request type
        backButtonClickFilter = new IntentFilter("attendantControlBackClicked");
        // Built here but registered only in onResume; on receipt it returns from the day-off form
        // to the calendar.
        backButtonClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ll_calendar_view.setVisibility(View.VISIBLE);
                ll_dayoff_request.setVisibility(View.GONE);
                isNotShowingCalendar = false;
            }
        };
        // Must run after ButterKnife.bind, because it sets visibility and listeners on the bound
        // views.
        initData(); // initializing all data
        // Uses monthIndex 0 and memberid from the arguments, or the stored userid when there are
        // no arguments.
        getAttendanceRequestByMonth(); // getting attendance request list by month
        return view;
    }

    private IntentFilter backButtonClickFilter;
    private BroadcastReceiver backButtonClickReceiver;
    /**
     * Tracks registration so that register and unregister each run at most once per resume/pause
     * cycle.
     */
    private boolean isRegisterReceiver;

    /**
     * The flag is stored in the static field before the broadcast is sent; the intent itself
     * carries only isFromAttendantControl=true, so receivers can tell opening from closing only by
     * reading isOpeningAttendControl.
     */
    private void sendBroadCast(boolean isOpen) {
        isOpeningAttendControl = isOpen;
        Intent intent = new Intent("userOrStoreFragmentChange");
        intent.putExtra("isFromAttendantControl", true);
        activity.sendBroadcast(intent);
    }

    /**
     * Host stored by onAttach; the cast means any host other than MainActivity throws
     * ClassCastException when attached.
     */
    private MainActivity activity;

    /**
     * Puts the screen in calendar mode with by-date selected, wires the radio group, fills the
     * repeat-day spinner and attaches the calendar listener.
     */
    private void initData() {
        ll_calendar_view.setVisibility(View.VISIBLE);
        ll_dayoff_request.setVisibility(View.GONE);
        rl_select_repeat.setVisibility(View.GONE);
        ln_choose_date.setVisibility(View.VISIBLE);

        rb_by_date.setText(activity.getResources().getString(R.string.key_by_date));
        rb_repeat.setText(activity.getResources().getString(R.string.key_by_repeat));
        // Checked before the listener below is attached, so this call does not rebuild the type
        // spinner.
        rb_by_date.setChecked(true);
        // repeat type and by date toggle button visibillity in attendance control screen
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_by_date:
                    isRepeat = false;
                    rl_select_repeat.setVisibility(View.GONE);
                    ln_choose_date.setVisibility(View.VISIBLE);

                    // Types arrive asynchronously, so before response() runs this branch only
                    // changes visibility.
                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        et_attendance_type.setText(""); // empty the current spinner item
                        // set attendance request type spinner adapter of calling attendancetypeparser data
                        CustomSpinnerIconAdapter mAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, attendanceTypeParser.data);
                        sp_attendance_type.setAdapter(mAdapter);
                        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        // Stays at its default when no request is selected, so the loop below only
                        // selects when an id matches.
                        String selectedID = "";
                        // getting exsiting selected repeat type
                        if (selectedRequest != null) {
                            selectedID = selectedRequest.request_type_id;
                        }

                        // compare exist selected type id with backend id number
                        for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                            // The index check keeps setSelection inside the adapter that was just
                            // set.
                            if (selectedID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount()) {
                                sp_attendance_type.setSelection(i);
                            }
                        }
                    }
                    break;
                case R.id.rb_repeat:
                    isRepeat = true;
                    rl_select_repeat.setVisibility(View.VISIBLE);
                    ln_choose_date.setVisibility(View.GONE);
                    // attendanceTypes is null until the type call succeeds, so repeat mode then
                    // only toggles visibility.
                    if (attendanceTypes != null) {
                        et_attendance_type.setText(""); // empty the current spinner item
                        // set attendance request type spinner adapter with the repeatable attendance types
                        CustomSpinnerIconAdapter mAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, attendanceTypes);
                        sp_attendance_type.setAdapter(mAdapter);
                        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                        String selectedID = "";
                        // repeatDay keeps 0 unless the request's type repeats, so a non-repeating
                        // request selects index 0 of sp_repeat. For example, repeat_day "3"
                        // selects index 3, the Wednesday entry. Integer.valueOf throws on a
                        // non-numeric repeat_day.
                        int repeatDay = 0;
                        // getting exsiting selected repeat type and respective repeat day
                        if (selectedRequest != null) {
                            selectedID = selectedRequest.request_type_id;
                            if (selectedRequest.request_type_repeat != null) {
                                if (selectedRequest.request_type_repeat.equals("1"))
                                    repeatDay = Integer.valueOf(selectedRequest.repeat_day);

                                // repeat type attendance request set current repeat day item in repeat day Spinner on calling
                                if (repeatDay >= 0 && repeatDay <= 6)
                                    sp_repeat.setSelection(repeatDay);
                            }
                        }

                        // compare exist selected type id with backend id number
                        for (int i = 0; i < attendanceTypes.size(); i++) {
                            if (selectedID.equals(attendanceTypes.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                sp_attendance_type.setSelection(i);
                        }
                    }
                    break;
            }
        });
        // set repeat day Spinner values in array string
        arrRepeat = new ArrayList<>();
        arrRepeat.add(activity.getResources().getString(R.string.key_every_sunday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_monday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_tuesday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_wednesday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_thursday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_friday));
        arrRepeat.add(activity.getResources().getString(R.string.key_every_saturday));

        // binding that array string to repeat day spinner on selectedlistener
        CustomSpinnerIconAdapter mAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, arrRepeat);
        sp_repeat.setAdapter(mAdapter);
        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // Copies the chosen weekday label into et_repeat, the text the user sees in place of the
        // spinner.
        sp_repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (et_repeat != null && arrRepeat.get(position) != null)
                    et_repeat.setText(arrRepeat.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts with the date header, status row and request-leave button hidden until a date is
        // tapped.
        hideDateStatus();

        // Instance taken now; the pickers use its date as their default later.
        calendar = Calendar.getInstance();
        calendar_view.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                // Example: tap day 5 with isToggled false, so selectDate runs and isToggled
                // becomes true; tap day 5 again, so the panel hides and isToggled becomes false.
                // If a different day is tapped while isToggled is true, it is selected instead and
                // isToggled becomes false, so the next tap on that day selects it again.
                if (isToggled && selectedDate != null && CalendarUtils.compareDates(selectedDate, date) == 0)
                    hideRequestStatus();
                else
                    selectDate(date);

                isToggled = !isToggled;

            }

            @Override
            public void onMonthChanged(Date date) {
                Date currentDate = Calendar.getInstance().getTime();
                monthIndex = AppUtils.calculateMonthDistance(date, currentDate);
                getAttendanceRequestByMonth();
            }
        });
    }

    // hide all request status visibility
    private void hideRequestStatus() {
        tv_requesting_time.setVisibility(View.GONE);
        ll_request_status.setVisibility(View.GONE);
        tv_request_leave.setVisibility(View.GONE);
    }

    // hide all request text visibility
    private void hideDateStatus() {
        tv_request_leave.setVisibility(View.GONE);
        tv_requesting_time.setVisibility(View.GONE);
        ll_request_status.setVisibility(View.GONE);
    }

    // binding request status data on screen
    @SuppressLint("SetTextI18n")
    private void selectDate(Date date) {
        // setting title of selected date
        selectedDate = date;
        Locale current;
        // Configuration.getLocales exists from API 24; older platforms read the deprecated locale
        // field.
        if (Build.VERSION.SDK_INT >= 24) current = getResources().getConfiguration().getLocales().get(0);
        else current = getResources().getConfiguration().locale;

        // Pattern gives the abbreviated month, a two-digit day and the full weekday name in the
        // device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, EEEE", current);
        tv_requesting_time.setText(dateFormat.format(date));
        tv_requesting_time.setVisibility(View.VISIBLE);
        // setting request status data and day off leave button name of selected date
        if (attendanceRequestByMonthParser != null) {
            if (attendanceRequestByMonthParser.data != null)
                selectedRequest = CalendarUtils.getAttendantRequest(attendanceRequestByMonthParser.data.list, date);
            else selectedRequest = null;
        }

        if (selectedRequest != null) {
            ll_request_status.setVisibility(View.VISIBLE);
            tv_request_leave.setVisibility(View.GONE);
            // Integer.valueOf throws on a null or non-numeric status. Status 0 is pending (light
            // red), 1 approved (green), 2 rejected (red); any other value only sets the blue
            // indicator and leaves the earlier text.
            switch (Integer.valueOf(selectedRequest.status)) {
                case 0:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_pending) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_light_red_filled_oval));
                    break;
                case 1:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_approved) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_green_filled_oval));
                    break;
                case 2:
                    tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_rejected) + ")");
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_red_filled_oval));
                    break;
                default:
                    tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_blue_filled_oval));
                    break;

            }
            // When status2 is present, its text replaces the status text. Values 3 and 4 mean
            // edited or deleted and waiting for approval, and they also switch the indicator to
            // black; values 0 to 2 keep the indicator chosen from status.
            if (selectedRequest.status2 != null) {
                switch (Integer.valueOf(selectedRequest.status2)) {
                    case 0:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_pending) + ")");
                        break;
                    case 1:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_approved) + ")");
                        break;
                    case 2:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_rejected) + ")");
                        break;
                    case 3:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_edited) + " - " + getString(R.string.key_waiting_for_approve) + ")");
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_black_filled_oval));

                        break;
                    case 4:
                        tv_request_status.setText(selectedRequest.request_type_name + " (" + getString(R.string.key_deleted) + " - " + getString(R.string.key_waiting_for_approve) + ")");
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_black_filled_oval));
                        break;
                    default:
                        tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_blue_filled_oval));
                        break;
                }
            }
        } else if (CalendarUtils.compareDates(date, Calendar.getInstance().getTime()) < 0) {
            // The reply arrives later; on success it replaces the "no data" text below with
            // check-in and check-out times.
            getWorkingDays();
            tv_request_status.setText(getString(R.string.key_no_data));
            tv_request_leave_indicator.setBackground(getResources().getDrawable(R.drawable.bg_no_border_blue_filled_oval));
            ll_request_status.setVisibility(View.VISIBLE);
            // The allowed look-back in days comes from shared preferences; a missing or
            // non-numeric value counts as 0.
            int passDay = 0;
            try {
                passDay = Integer.valueOf(AppHelper.sp.getString("attendance_passday", "0"));
            } catch (Exception e) {
                passDay = 0;
            }
            // With passDay 0, a past day never offers a request. Example with passDay 3: the limit
            // is three days ago, so a day two days back shows the button (for the member themself)
            // and a day four days back does not.
            if (passDay != 0 && !isOverPassDayLimitation(passDay, date)) {
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", "")))
                    tv_request_leave.setVisibility(View.VISIBLE);
                else tv_request_leave.setVisibility(View.GONE);
            } else {
                tv_request_leave.setVisibility(View.GONE);
            }
        } else {
            // Today or later with no request: there is no status row, and the viewer may request
            // leave only on their own calendar.
            ll_request_status.setVisibility(View.GONE);
            if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", "")))
                tv_request_leave.setVisibility(View.VISIBLE);
            else tv_request_leave.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_request_leave)
    public void tvRequestLeaveClicked() {
        enableScreen(true);
        // request leave date button click to go day off leave request screen with the current selected date
        rb_by_date.setChecked(true);
        ll_calendar_view.setVisibility(View.GONE);
        // Both the server strings and the Date fields are set, so submit sends this day and the
        // pickers open on it.
        fromDate = server_df.format(selectedDate);
        toDate = server_df.format(selectedDate);
        start_date = selectedDate;
        end_date = selectedDate;

        tv_edit.setVisibility(View.GONE);
        tv_submit.setVisibility(View.VISIBLE);
        tv_close.setVisibility(View.VISIBLE);
        tv_delete.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);

        tv_from_date.setText(df.format(selectedDate));
        tv_to_date.setText(df.format(selectedDate));
        ll_dayoff_request.setVisibility(View.VISIBLE);
        isNotShowingCalendar = true;
        // empty comment edit text
        et_comment.setText("");
    }

    @OnClick(R.id.ll_request_status)
    @SuppressLint("SetTextI18n")
    public void llRequestStatusClicked() {
        // if select date is extist, the bind the request status data to use business rule.
        if (selectedDate != null) {
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Stays -1 if there is no request or if Integer.valueOf throws on the status, and the
            // status -1 path below then applies.
            int status = -1;
            boolean isEditable = false;
            if (selectedRequest != null) {
                try {
                    if (selectedRequest.status2 == null)
                        status = Integer.valueOf(selectedRequest.status);
                    else status = Integer.valueOf(selectedRequest.status2);

                    start_date = sdfIn.parse(selectedRequest.start_date);
                    end_date = sdfIn.parse(selectedRequest.end_date);
                    Calendar calendar = Calendar.getInstance();
                    // Example with attendance_passday "2": the limit is two days ago, so a request
                    // starting three days ago is shown read-only. A non-numeric preference throws
                    // here and leads to the catch.
                    calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(AppHelper.sp.getString("attendance_passday", "0")));
                    Date limitationDate = calendar.getTime();
                    isEditable = CalendarUtils.compareDates(start_date, limitationDate) >= 0;
                    fromDate = server_df.format(start_date);
                    toDate = server_df.format(end_date);

                } catch (Exception e) {
                    // On any parse failure the strings fall back to the tapped day, isEditable
                    // stays false, and start_date/end_date keep whatever they held before.
                    fromDate = server_df.format(selectedDate);
                    toDate = server_df.format(selectedDate);
                }
            } else status = -1;

            // Locks or unlocks every input at once; the buttons are set separately in each branch.
            if (!isEditable) {
                enableScreen(false);
            } else {
                enableScreen(true);
            }
            // Forces by-date first, which fires the radio listener; chooseRepeat may then switch
            // to repeat for repeating requests.
            if (status != -1) {
                rb_by_date.setChecked(true);
            }
            if (status == -1) {
                fromDate = server_df.format(selectedDate);
                toDate = server_df.format(selectedDate);
            }

            // enable the editable parts of the screen depending on the request status
            if (status == -1) {
                tv_submit.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
            } else if (status == 0) {
                // status is pending
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", ""))) {

                    // A repeating request (request_type_repeat "1" and repeat_day other than "-1")
                    // switches to repeat mode. The radio listener then loads the repeat-only types
                    // and selects the repeat day.
                    if (selectedRequest.request_type_repeat != null && selectedRequest.repeat_day != null) {
                        if (selectedRequest.request_type_repeat.equals("1") && !selectedRequest.repeat_day.equals("-1"))
                            chooseRepeat();
                    }
                    tv_from_date.setText(df.format(start_date));
                    tv_to_date.setText(df.format(end_date));
                    ll_calendar_view.setVisibility(View.GONE);
                    ll_dayoff_request.setVisibility(View.VISIBLE);
                    isNotShowingCalendar = true;
                    tv_submit.setVisibility(View.GONE);
                    tv_close.setVisibility(View.GONE);
                    // A pending request offers edit and cancel; cancel posts to the delete
                    // endpoint through tvCancelClicked.
                    if (isEditable) {
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(getString(R.string.key_edit) + " (" + getString(R.string.key_pending) + ")");
                        tv_cancel.setVisibility(View.VISIBLE);
                    } else {
                        tv_edit.setVisibility(View.GONE);
                        tv_cancel.setVisibility(View.GONE);
                    }
                    tv_delete.setVisibility(View.GONE);

                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        // In repeat mode the radio listener has already selected the type, so the
                        // loop runs only for by-date.
                        if (!isRepeat()) {
                            String currentID = selectedRequest.request_type_id;
                            if (selectedRequest.status2 != null && selectedRequest.status2.equals("3"))
                                throw new NullPointerException();

                            for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                                if (currentID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                    sp_attendance_type.setSelection(i);
                            }
                        }
                    }
                    // Prefills the request's stored comment so an edit resends it unless changed.
                    et_comment.setText(selectedRequest.comment);
                }
            } else if (status == 1) {
                // status is approve
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", ""))) {
                    if (selectedRequest.request_type_repeat != null && selectedRequest.repeat_day != null) {
                        if (selectedRequest.request_type_repeat.equals("1") && !selectedRequest.repeat_day.equals("-1"))
                            chooseRepeat();
                    }
                    tv_from_date.setText(df.format(start_date));
                    tv_to_date.setText(df.format(end_date));
                    ll_calendar_view.setVisibility(View.GONE);
                    ll_dayoff_request.setVisibility(View.VISIBLE);
                    isNotShowingCalendar = true;
                    tv_submit.setVisibility(View.GONE);
                    tv_close.setVisibility(View.GONE);
                    if (isEditable) {
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(getString(R.string.key_edit) + " (" + getString(R.string.key_approved) + ")");
                        tv_delete.setVisibility(View.VISIBLE);
                    } else {
                        tv_edit.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.GONE);
                    }
                    tv_cancel.setVisibility(View.GONE);

                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        String currentID = selectedRequest.request_type_id;
                        if (selectedRequest.status2 != null && selectedRequest.status2.equals("3"))
                            throw new NullPointerException();
                        for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                            if (currentID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                sp_attendance_type.setSelection(i);
                        }
                    }
                    et_comment.setText(selectedRequest.comment);
                }
            } else if (status == 2) {
                // status is reject
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", ""))) {
                    if (selectedRequest.request_type_repeat != null && selectedRequest.repeat_day != null) {
                        if (selectedRequest.request_type_repeat.equals("1") && !selectedRequest.repeat_day.equals("-1"))
                            chooseRepeat();
                    }
                    tv_from_date.setText(df.format(start_date));
                    tv_to_date.setText(df.format(end_date));
                    ll_calendar_view.setVisibility(View.GONE);
                    ll_dayoff_request.setVisibility(View.VISIBLE);
                    isNotShowingCalendar = true;
                    tv_submit.setVisibility(View.GONE);
                    tv_close.setVisibility(View.GONE);
                    if (isEditable) {
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(getString(R.string.key_edit) + " (" + getString(R.string.key_rejected) + ")");
                        tv_delete.setVisibility(View.VISIBLE);
                    } else {
                        tv_edit.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.GONE);
                    }
                    tv_cancel.setVisibility(View.GONE);
                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        String currentID = selectedRequest.request_type_id;
                        if (selectedRequest.status2 != null && selectedRequest.status2.equals("3"))
                            throw new NullPointerException();
                        for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                            if (currentID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                sp_attendance_type.setSelection(i);
                        }
                    }
                    et_comment.setText(selectedRequest.comment);
                }
            } else if (status == 3) {
                // status is edit
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", ""))) {
                    tv_from_date.setText(df.format(start_date));
                    tv_to_date.setText(df.format(end_date));
                    ll_calendar_view.setVisibility(View.GONE);
                    ll_dayoff_request.setVisibility(View.VISIBLE);
                    isNotShowingCalendar = true;
                    tv_submit.setVisibility(View.GONE);
                    tv_close.setVisibility(View.GONE);
                    if (isEditable) {
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(getString(R.string.key_edit) + " (" + getString(R.string.key_pending) + ")");
                        tv_delete.setVisibility(View.VISIBLE);
                    } else {
                        tv_edit.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.GONE);
                    }
                    tv_cancel.setVisibility(View.GONE);
                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        String currentID = selectedRequest.request_type_id;
                        for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                            if (currentID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                sp_attendance_type.setSelection(i);
                        }
                    }
                    et_comment.setText(selectedRequest.comment);
                }
            } else if (status == 4) {
                // status is delete
                if (memberid != null && memberid.equals(AppHelper.sp.getString("userid", ""))) {
                    if (selectedRequest.request_type_repeat != null && selectedRequest.repeat_day != null) {
                        if (selectedRequest.request_type_repeat.equals("1") && !selectedRequest.repeat_day.equals("-1"))
                            chooseRepeat();
                    }
                    tv_from_date.setText(df.format(start_date));
                    tv_to_date.setText(df.format(end_date));
                    ll_calendar_view.setVisibility(View.GONE);
                    ll_dayoff_request.setVisibility(View.VISIBLE);
                    isNotShowingCalendar = true;
                    tv_submit.setVisibility(View.GONE);
                    if (isEditable) {
                        tv_close.setVisibility(View.VISIBLE);
                        tv_edit.setVisibility(View.VISIBLE);
                        tv_edit.setText(getString(R.string.key_edit));
                    } else {
                        tv_close.setVisibility(View.GONE);
                        tv_edit.setVisibility(View.GONE);
                    }
                    tv_delete.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                    if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
                        String currentID = selectedRequest.request_type_id;
                        if (selectedRequest.status2 != null && selectedRequest.status2.equals("3"))
                            throw new NullPointerException();
                        for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                            if (currentID.equals(attendanceTypeParser.data.get(i).id) && i < sp_attendance_type.getAdapter().getCount())
                                sp_attendance_type.setSelection(i);
                        }
                    }
                    et_comment.setText(selectedRequest.comment);
                }
            }
        }

    }

    /**
     * Reads the radio group directly, so it can differ from the isRepeat field if one changes
     * without the other.
     */
    private boolean isRepeat() {
        return rb_repeat.getId() == radioGroup.getCheckedRadioButtonId();
    }

    /**
     * Checking the radio button fires the group listener, which rebuilds the type spinner in
     * repeat mode.
     */
    private void chooseRepeat() {
        rb_repeat.setChecked(true);
        isRepeat = true;
    }

    /**
     * Covers every input of the form but none of the action buttons.
     */
    private void enableScreen(boolean isEnable) {
        ll_to_date.setEnabled(isEnable);
        ll_from_date.setEnabled(isEnable);
        rb_by_date.setEnabled(isEnable);
        rb_repeat.setEnabled(isEnable);
        et_repeat.setEnabled(isEnable);
        sp_repeat.setEnabled(isEnable);
        sp_attendance_type.setEnabled(isEnable);
        et_attendance_type.setEnabled(isEnable);
        et_comment.setEnabled(isEnable);
    }

    /**
     * Stores the host as MainActivity; both overloads assign the same field, so it is set
     * whichever one the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    // calling api for getting all attendance request types
    private void getAttendanceRequestType() {
        Map<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetAttendanceTypes", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonObject, final String response) {
                // The callback may run off the main thread, so parsing and binding move to the UI
                // thread.
                if (activity == null) return;
                activity.runOnUiThread(() -> response(response));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    // attendance request type api response
    private void response(String response) {
        attendanceTypeParser = new Gson().fromJson(response, AttendanceTypeParser.class);
        attendanceTypes = new ArrayList<>(); // init new attendance request type array
        CustomSpinnerIconAdapter mAdapter;

        if (attendanceTypeParser != null && attendanceTypeParser.data != null) {
            // get all result of attendance request type
            for (int i = 0; i < attendanceTypeParser.data.size(); i++) {
                // Example: types A with repeat "1" and B with repeat "0" give attendanceTypes [A],
                // while by-date mode offers both A and B.
                if (attendanceTypeParser.data.get(i).repeat != null && attendanceTypeParser.data.get(i).repeat.equals("1"))
                    attendanceTypes.add(attendanceTypeParser.data.get(i)); // add repeat status('1') type request ID
            }
            mAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, isRepeat ? attendanceTypes : attendanceTypeParser.data);
        } else mAdapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, attendanceTypes);
        // binding exising request type to attendance request type sp
        sp_attendance_type.setAdapter(mAdapter);
        mAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        sp_attendance_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs every item of this adapter to be an AttendanceType, which holds
                // for both lists the code assigns.
                et_attendance_type.setText(((AttendanceType) sp_attendance_type.getSelectedItem()).name);
                // Only dims the repeat radio button for a type that does not repeat; the button
                // stays clickable.
                if (((AttendanceType) sp_attendance_type.getSelectedItem()).repeat != null && ((AttendanceType) sp_attendance_type.getSelectedItem()).repeat.equals("1"))
                    rb_repeat.setAlpha(1f);
                else rb_repeat.setAlpha(0.5f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Asks for the requests of the month at offset monthIndex, for the passed member or else the
     * logged-in user. On success it stores the parsed reply, then hands the list to the calendar
     * on the UI thread; on failure the earlier data stays.
     */
    private void getAttendanceRequestByMonth() {
        Map<String, String> params = new HashMap<>();
        if (memberid != null) params.put("memberid", memberid);
        else params.put("memberid", AppHelper.sp.getString("userid", ""));

        params.put("month", String.valueOf(monthIndex));
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetRequestByMonth", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (activity == null) return;
                activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String stringObject) {
                if (activity == null) return;
                activity.hideWaiting();
                Gson gson = new Gson();
                // Assigned before the hop to the UI thread, so selectDate can see the new month
                // before the calendar redraws.
                attendanceRequestByMonthParser = gson.fromJson(stringObject, AttendanceRequestByMonthParser.class);
                activity.runOnUiThread(() -> {
                    try {
                        // A null reply from Gson or a null data field ends up in the catch or
                        // clears the calendar markers.
                        if (attendanceRequestByMonthParser.data == null) {
                            calendar_view.setAttendanceRequests(null);
                        } else calendar_view.setAttendanceRequests(attendanceRequestByMonthParser.data.list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });

    }

    /**
     * Fetches the worked hours of selectedDate for memberid as passed, without the fallback to the
     * stored userid that the month fetch uses.
     */
    private void getWorkingDays() {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("working_day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate));
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetWorkingDay", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (activity != null)
                    activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                if (activity == null) return;
                activity.hideWaiting();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNext(String response) {
                // The reply is handled in onNext after the base handling; onSuccess only hides the
                // waiting indicator.
                super.onNext(response);
                Gson gson = new Gson();
                GetWorkingDayParser getWorkingDayParser;
                try {

                    // Going through JSONObject first rejects a non-JSON body with JSONException
                    // before Gson sees it; any result other than "1" leaves the "no data" text.
                    getWorkingDayParser = gson.fromJson(new JSONObject(response).toString(), GetWorkingDayParser.class);
                    if (getWorkingDayParser == null) return;
                    if (getWorkingDayParser.result == null) return;
                    if (!getWorkingDayParser.result.equals("1")) return;

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;

                }

                try {
                    // Each timestamp is split on its space and the second part kept, so values
                    // like "<date> 08:30:00" and "<date> 17:00:00" show "08:30:00 - 17:00:00". A
                    // missing field or a missing space throws and leaves the text unchanged.
                    String checkIn = getWorkingDayParser.data.checkin_time.split(" ")[1];
                    String checkOut = getWorkingDayParser.data.checkout_time.split(" ")[1];
                    tv_request_status.setText(checkIn + " - " + checkOut);

                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Tells the host that the screen closed, unless isBackClicked was set first.
        super.onDestroyView();
        if (!isBackClicked)
            sendBroadCast(false);
    }

    @OnClick(R.id.ll_from_date)
    public void llFromDate() {
        // Set before the dialog opens so the shared listener updates the start side.
        isFromDate = true;
        Locale current;
        if (Build.VERSION.SDK_INT >= 24)
            current = getResources().getConfiguration().getLocales().get(0);
        else
            current = getResources().getConfiguration().locale;
        // Changes the process-wide default Locale to the configuration's locale before the dialog
        // is built.
        Locale.setDefault(current);
        DatePickerDialog dialogEnd = null;
        if (getActivity() != null) {

            // Opens on the current start date, or else on the date captured in initData.
            if (start_date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(start_date);
                dialogEnd = new DatePickerDialog(getActivity(), myDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
            } else {
                dialogEnd = new DatePickerDialog(getActivity(), myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
            }

            dialogEnd.show();
        }

    }

    @OnClick(R.id.ll_to_date)
    public void llToDate() {
        // Same as the start picker but for the end side; it uses the stored activity rather than
        // getActivity().
        isFromDate = false;
        Locale current;
        if (Build.VERSION.SDK_INT >= 24) {
            current = getResources().getConfiguration().getLocales().get(0);
        } else {
            current = getResources().getConfiguration().locale;
        }

        Locale.setDefault(current);

        DatePickerDialog dialogStart = null;
        if (activity != null) {

            if (end_date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(end_date);

                dialogStart = new DatePickerDialog(activity, myDateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));

            } else {
                dialogStart = new DatePickerDialog(activity, myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

            }

            dialogStart.show();
        }
    }

    @OnClick(R.id.tv_close)
    public void tvCloseClicked() {
        ll_calendar_view.setVisibility(View.VISIBLE);
        ll_dayoff_request.setVisibility(View.GONE);
        isNotShowingCalendar = false;
    }

    @OnClick(R.id.tv_submit)
    public void tvSubmitClicked() {
        try {
            // && binds tighter than ||: the call stops when nothing is selected, when repeat mode
            // has no repeatable types, or when by-date has no types. A null type list throws and
            // is logged instead.
            if (sp_attendance_type.getSelectedItem() == null || attendanceTypes.size() == 0 && isRepeat || attendanceTypeParser.data.size() == 0 && !isRepeat) {
                Toast.makeText(activity, activity.getResources().getString(R.string.key_msg_select_request_type), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Log.e("MANDB", "some thing err:" + e.getMessage());
            return;

        }
        activity.showWaiting();
        Map<String, String> params = new HashMap<>();
        // Uses the radio group's state, while the check above uses the isRepeat field.
        if (isRepeat()){
            params.put("repeat_day", sp_repeat.getSelectedItemId() + "");
        }else {
            params.put("repeat_day", "-1");
        }
        params.put("start_date", fromDate);
        params.put("end_date", toDate);
        params.put("request_type", ((AttendanceType) sp_attendance_type.getSelectedItem()).id);
        params.put("comment", et_comment.getText().toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/CreateAttendance", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (activity != null)
                    activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                if (activity == null) return;
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                    if (jsonObject.optBoolean("success")) {
                        Toast.makeText(activity, activity.getResources().getText(R.string.key_request_sent), Toast.LENGTH_SHORT).show();
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_dayoff_request.setVisibility(View.GONE);
                        tv_request_leave.setVisibility(View.GONE);
                        tv_requesting_time.setVisibility(View.GONE);
                        getAttendanceRequestByMonth();
                    }
                });
            }
        });
    }

    @OnClick(R.id.tv_edit)
    public void tvEditClicked() {
        // An exception during validation stops the edit.
        try {
            if (attendanceTypes.size() == 0 && isRepeat() ||
                    attendanceTypeParser.data.size() == 0 && !isRepeat()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.key_msg_select_request_type), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        activity.showWaiting();
        Map<String, String> params = new HashMap<>();

        if (isRepeat()){
            params.put("repeat_day", sp_repeat.getSelectedItemId() + "");
        }else {
            params.put("repeat_day", "-1");
        }

        params.put("attendance_id", selectedRequest.id);
        params.put("start_date", fromDate);
        params.put("end_date", toDate);
        params.put("request_type", ((AttendanceType) sp_attendance_type.getSelectedItem()).id);
        params.put("comment", et_comment.getText().toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/AttendanceEdit", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                if (activity == null) return;
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                    if (jsonObject.optString("status").equals("1")) {
                        Toast.makeText(activity, activity.getResources().getText(R.string.key_request_sent), Toast.LENGTH_SHORT).show();
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_dayoff_request.setVisibility(View.GONE);
                        tv_request_leave.setVisibility(View.GONE);
                        tv_requesting_time.setVisibility(View.GONE);
                        getAttendanceRequestByMonth();
                    }
                });
            }
        });
    }

    @OnClick(R.id.tv_delete)
    public void tvDeleteClicked() {
        if (attendanceTypes == null || attendanceTypeParser == null || attendanceTypeParser.data == null ||
                attendanceTypes.size() == 0 && isRepeat ||
                attendanceTypeParser.data.size() == 0 && !isRepeat) {
            Toast.makeText(activity, activity.getResources().getString(R.string.key_msg_select_request_type), Toast.LENGTH_LONG).show();
            return;
        }
        activity.showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("attendance_id", selectedRequest.id);
        params.put("comment", et_comment.getText().toString());
        HttpRetrofitClientBase.getInstance().executePost("/retail/AttendanceDelete", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String response) {
                if (activity == null) return;
                activity.hideWaiting();
                activity.runOnUiThread(() -> {
                    if (jsonObject.optString("status").equals("1")) {
                        Toast.makeText(activity, activity.getResources().getText(R.string.key_request_sent), Toast.LENGTH_SHORT).show();
                        ll_calendar_view.setVisibility(View.VISIBLE);
                        ll_dayoff_request.setVisibility(View.GONE);
                        tv_request_leave.setVisibility(View.GONE);
                        tv_requesting_time.setVisibility(View.GONE);
                        getAttendanceRequestByMonth();
                    }
                });
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void tvCancelClicked() {
        tvDeleteClicked();
    }

    /**
     * Builds the limit as now minus passDay days, then sets the picked zero-based year/month/day
     * on the same Calendar, so it keeps the current time of day. Example with passDay 2: a date
     * three days back is before the limit and returns true.
     */
    private boolean isOverPassDayLimitation(int passDay, int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -passDay);
        Date limitationDate = calendar.getTime();
        calendar.set(year, month, date);
        return CalendarUtils.compareDates(calendar.getTime(), limitationDate) < 0;
    }

    /**
     * Same test for a ready Date: true when the date is earlier than now minus passDay days.
     */
    private boolean isOverPassDayLimitation(int passDay, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -passDay);
        Date limitationDate = calendar.getTime();
        return CalendarUtils.compareDates(date, limitationDate) < 0;
    }

    /**
     * True only when both dates exist and start is after end, so a range with one side still unset
     * passes.
     */
    private boolean isEndLaterStart(Date start_date, Date end_date) {
        return start_date != null && end_date != null && CalendarUtils.compareDates(start_date, end_date) > 0;
    }

    /**
     * True when another request in the loaded month lies wholly inside the start..end range.
     * Example: range 3..9 with an existing request 5..6 gives start compare below 0 and end
     * compare above 0, so the range is refused.
     */
    private boolean notRequestedDate(Date start_date, Date end_date) {
        if (start_date != null && end_date != null) {
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            if (attendanceRequestByMonthParser.data != null)
                for (int i = 0; i < attendanceRequestByMonthParser.data.list.size(); i++) {
                    try {
                        // While editing, the request being edited is left out. Without a selected
                        // request, repeating requests are skipped instead.
                        if (selectedRequest != null) {
                            if (!attendanceRequestByMonthParser.data.list.get(i).id.equals(selectedRequest.id)) {
                                Date from_date, to_date;
                                // requests waiting for an edit approval are skipped
                                if (attendanceRequestByMonthParser.data.list.get(i).status2.equals("3"))
                                    continue;
                                from_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).start_date);
                                to_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).end_date);
                                int start = CalendarUtils.compareDates(start_date, from_date);
                                int end = CalendarUtils.compareDates(end_date, to_date);
                                if (start <= 0 && end >= 0) return true;
                            }
                        } else {
                            if (attendanceRequestByMonthParser.data.list.get(i).request_type_repeat != null && attendanceRequestByMonthParser.data.list.get(i).request_type_repeat.equals("1"))
                                continue;
                            Date from_date, to_date;
                            // requests waiting for an edit approval are skipped
                            if (attendanceRequestByMonthParser.data.list.get(i).status2.equals("3"))
                                continue;
                            from_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).start_date);
                            to_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).end_date);
                            int start = CalendarUtils.compareDates(start_date, from_date);
                            int end = CalendarUtils.compareDates(end_date, to_date);
                            if (start <= 0 && end >= 0) return true;
                        }
                    } catch (Exception ignored) {

                    }
                }

        }
        return false;
    }

    /**
     * True when the single picked day falls inside another request: its from date is on or before
     * the day and its to date on or after it. Example: day 5 against a request covering 3..7
     * returns true.
     */
    private boolean notRequestedDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (attendanceRequestByMonthParser.data != null)
            for (int i = 0; i < attendanceRequestByMonthParser.data.list.size(); i++) {
                try {
                    if (selectedRequest != null) {
                        if (!attendanceRequestByMonthParser.data.list.get(i).id.equals(selectedRequest.id)) {
                            Date from_date, to_date;
                            // requests waiting for an edit approval are skipped
                            if (attendanceRequestByMonthParser.data.list.get(i).status2.equals("3"))
                                continue;
                            from_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).start_date);
                            to_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).end_date);
                            int start = CalendarUtils.compareDates(from_date, calendar.getTime());
                            int end = CalendarUtils.compareDates(calendar.getTime(), to_date);
                            if (start <= 0 && end <= 0) return true;
                        }
                    } else {
                        if (attendanceRequestByMonthParser.data.list.get(i).request_type_repeat != null && attendanceRequestByMonthParser.data.list.get(i).request_type_repeat.equals("1"))
                            continue;
                        Date from_date, to_date;
                        // requests waiting for an edit approval are skipped
                        if (attendanceRequestByMonthParser.data.list.get(i).status2.equals("3"))
                            continue;
                        from_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).start_date);
                        to_date = sdfIn.parse(attendanceRequestByMonthParser.data.list.get(i).end_date);
                        int start = CalendarUtils.compareDates(from_date, calendar.getTime());
                        int end = CalendarUtils.compareDates(calendar.getTime(), to_date);
                        if (start <= 0 && end <= 0) return true;
                    }
                } catch (Exception ignored) {
                }
            }
        return false;
    }

    /**
     * Validates a picked date in this order: a past date when passDay is 0, the pass-day limit,
     * whether the day falls inside another request, the order of start and end, and whether the
     * range would contain another request. Only a date that passes all of them is stored on the
     * side chosen by isFromDate.
     */
    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            int passDay = 0;
            try {
                passDay = Integer.valueOf(AppHelper.sp.getString("attendance_passday", "0"));
            } catch (Exception ignored) {
            }
            Calendar instance = Calendar.getInstance();
            int currentYear = instance.get(Calendar.YEAR);
            int currentMonth = instance.get(Calendar.MONTH);
            int currentDay = instance.get(Calendar.DAY_OF_MONTH);
            // With passDay 0, any earlier day gets the specific message here, before the general
            // limit check below.
            if (year < currentYear || (year == currentYear && currentMonth > month) || (year == currentYear && currentMonth == month && currentDay > day)) {
                if (passDay == 0) {
                    Toast.makeText(activity, getString(R.string.key_selected_date_later_current), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (isOverPassDayLimitation(passDay, year, month, day)) {
                Toast.makeText(activity, getString(R.string.key_invalid_date), Toast.LENGTH_SHORT).show();
            } else if (notRequestedDate(year, month, day))
                Toast.makeText(activity, getString(R.string.key_invalid_requested_date), Toast.LENGTH_SHORT).show();
            else {
                if (isFromDate) {
                    // Reuses the same Calendar, so the picked date keeps the current time of day.
                    instance.set(year, month, day);
                    Date pickedStart = instance.getTime();
                    if (isEndLaterStart(pickedStart, end_date))
                        Toast.makeText(activity, getString(R.string.key_start_date_prior_to_end_date), Toast.LENGTH_SHORT).show();
                    else {
                        if (notRequestedDate(pickedStart, end_date))
                            Toast.makeText(activity, getString(R.string.key_invalid_requested_date), Toast.LENGTH_SHORT).show();
                        else {
                            start_date = pickedStart;
                            // The picker's month is zero-based, so month+1 is displayed. Example:
                            // month 0, day 7 shows "07/01/<year>" and stores "<year>-01-07".
                            tv_from_date.setText(String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + year);
                            fromDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                        }
                    }
                } else {
                    instance.set(year, month, day);
                    Date pickedEnd = instance.getTime();
                    if (isEndLaterStart(start_date, pickedEnd)) {
                        Toast.makeText(activity, getString(R.string.key_start_date_prior_to_end_date), Toast.LENGTH_SHORT).show();
                    } else {
                        if (notRequestedDate(start_date, pickedEnd))
                            Toast.makeText(activity, getString(R.string.key_invalid_requested_date), Toast.LENGTH_SHORT).show();
                        else {
                            end_date = pickedEnd;
                            tv_to_date.setText(String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + year);
                            toDate = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day);
                        }
                    }
                }
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        rb_by_date.setChecked(true);
        registerReceiver();
    }

    @Override
    public void onPause() {
        // Unregisters the back receiver, so a back broadcast while paused has no effect here.
        super.onPause();
        unregisterReceiver();
    }

    private void registerReceiver() {
        // The flag is set before the call and guards against registering twice.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(backButtonClickReceiver, backButtonClickFilter);
        }
    }

    private void unregisterReceiver() {
        // Unregisters only when registered, so a pause without a matching resume does not throw.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(backButtonClickReceiver);
        }
    }

    @OnClick(R.id.et_attendance_type)
    public void etAttendanceTypeClicked(){
        sp_attendance_type.performClick();
    }

    @OnClick(R.id.et_repeat)
    public void etRepeatTypeClicked(){
        sp_repeat.performClick();
    }

}
