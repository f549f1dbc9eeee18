// Stand-in for the app's fork of CustomCalendarView (com.stacktips.view.utils.CalendarUtils): day-level date
// comparison and the attendance request that covers a day.
package com.stacktips.view.utils;

import com.stacktips.view.models.AttendanceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class CalendarUtils {

    private CalendarUtils() {
    }

    /** Compares the calendar days of two dates, ignoring the time: negative if date1's day is earlier, 0 if the same day, positive if later. */
    public static int compareDates(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        int d = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        if (d == 0) d = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
        return Integer.signum(d);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return compareDates(date1, date2) == 0;
    }

    public static boolean isToday(Date date) {
        return compareDates(date, new Date()) == 0;
    }

    /** The first request whose start_date..end_date (yyyy-MM-dd, both included) covers the day of date; null if none. */
    public static AttendanceRequest getAttendantRequest(List<AttendanceRequest> requests, Date date) {
        if (requests == null || date == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (AttendanceRequest request : requests) {
            if (request == null || request.start_date == null) continue;
            try {
                Date start = format.parse(request.start_date);
                Date end = request.end_date == null ? start : format.parse(request.end_date);
                if (compareDates(start, date) <= 0 && compareDates(end, date) >= 0) return request;
            } catch (ParseException ignored) {
                // A request with an unreadable date covers no day.
            }
        }
        return null;
    }
}
