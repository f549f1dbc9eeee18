// Stand-in for the app's fork of CustomCalendarView (com.stacktips.view.CustomCalendarView): shows one month as
// a grid of days with buttons for the previous and next month; a tapped day and a change of month go to the
// CalendarListener; days covered by an attendance request are coloured by its status.
package com.stacktips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stacktips.view.models.AttendanceRequest;
import com.stacktips.view.utils.CalendarUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomCalendarView extends LinearLayout {

    private static final int PENDING = Color.rgb(0xF4, 0x8F, 0x8F);
    private static final int APPROVED = Color.rgb(0x66, 0xBB, 0x6A);
    private static final int REJECTED = Color.rgb(0xE5, 0x39, 0x35);
    private static final int CHANGED = Color.DKGRAY;
    private static final int SELECTED = Color.rgb(0x42, 0xA5, 0xF5);

    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final LinearLayout grid;
    private CalendarListener calendarListener;
    private List<AttendanceRequest> attendanceRequests;
    private Date selected;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = cell(context, "<");
        previous.setOnClickListener(v -> changeMonth(-1));
        title = cell(context, "");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell(context, ">");
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, weight(1));
        header.addView(title, weight(5));
        header.addView(next, weight(1));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        int first = month.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            weekDays.addView(cell(context, names[(first - 1 + i) % 7 + 1]), weight(1));
        }
        addView(weekDays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /** The requests to mark on the days they cover; null clears the marks. */
    public void setAttendanceRequests(List<AttendanceRequest> attendanceRequests) {
        this.attendanceRequests = attendanceRequests;
        refresh();
    }

    /** The first day of the month shown. */
    public Date getCurrentMonth() {
        return month.getTime();
    }

    public void refreshCalendar(Calendar currentCalendar) {
        month.setTime(currentCalendar.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private void changeMonth(int by) {
        month.add(Calendar.MONTH, by);
        refresh();
        if (calendarListener != null) calendarListener.onMonthChanged(month.getTime());
    }

    private void refresh() {
        Context context = getContext();
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();
        Calendar day = (Calendar) month.clone();
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int d = 0; d < 7; d++) {
                final Date date = day.getTime();
                boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                TextView cell = cell(context, inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                if (inMonth) {
                    cell.setTag(date);
                    decorate(cell, date);
                    cell.setOnClickListener(v -> {
                        selected = date;
                        refresh();
                        if (calendarListener != null) calendarListener.onDateSelected(date);
                    });
                }
                row.addView(cell, weight(1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void decorate(TextView cell, Date date) {
        AttendanceRequest request = CalendarUtils.getAttendantRequest(attendanceRequests, date);
        if (request != null) {
            cell.setBackgroundColor(colorOf(request));
            cell.setTextColor(Color.WHITE);
        }
        if (selected != null && CalendarUtils.isSameDay(selected, date)) {
            if (request == null) cell.setBackgroundColor(SELECTED);
            cell.setTextColor(Color.WHITE);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (CalendarUtils.isToday(date)) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private static int colorOf(AttendanceRequest request) {
        String status = request.status2 != null && (request.status2.equals("3") || request.status2.equals("4")) ? request.status2 : request.status;
        if ("1".equals(status)) return APPROVED;
        if ("2".equals(status)) return REJECTED;
        if ("3".equals(status) || "4".equals(status)) return CHANGED;
        return PENDING;
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private static LayoutParams weight(float weight) {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    }
}
