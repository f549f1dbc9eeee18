/*
 * Drives the attendance calendar from the performance header through a day-off request for a past
 * day. setUp turns attendance on with a three-day pass limit in the stub user's login data. The
 * test checks three things. A day five back offers no request. A day two back shows its working
 * times and sends CreateAttendance. After the month is read again, the calendar colours that day
 * and lists the request as pending. tapDay turns the calendar by its header arrows, and cell finds
 * a day's view by its Date tag.
 */
package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.stacktips.view.CustomCalendarView;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.stub.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * C32: attendance control opens from the performance header's calendar; a past day beyond the
 * user's attendance_passday offers no request, one within it shows the day's working times and
 * takes a request, which the calendar then shows as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends ServerTestBase {

    @Before
    public void setUp() {
        // setUp runs before each test logs in, so these string settings are in user 1001's login
        // data when the app reads its login.
        JsonObject login = new JsonObject();
        login.addProperty("attendance_enable", "1");
        login.addProperty("attendance_passday", "3");
        server.data().user("1001").add("login", login);
    }

    /**
     * Follows each tap with a waitUntil whose condition is already true, with a 100 ms limit,
     * before the next step reads the screen.
     */
    private static void tap(View view) {
        AppHost.tap(view);
        AppHost.waitUntil(() -> true, 100);
    }

    /** Taps a day of the calendar, turning to its month first. */
    private void tapDay(View screen, LocalDate day) {
        CustomCalendarView calendar = screen.findViewById(R.id.calendar_view);
        // The shown month is read from the calendar's current month in the system zone, so it
        // compares with the LocalDate day on the same terms.
        YearMonth shown = YearMonth.from(calendar.getCurrentMonth().toInstant().atZone(ZoneId.systemDefault()));
        if (!shown.equals(YearMonth.from(day))) {
            // The header's first cell shows the month before, its last the month after.
            ViewGroup header = (ViewGroup) calendar.getChildAt(0);
            // The month request count is taken before the tap, so the wait below can tell when the
            // new month has been requested.
            int asked = server.requests("/retail/GetRequestByMonth").size();
            // Moves by exactly one month: backward when the shown month is after the day's month,
            // otherwise forward. A day two or more months away is not reached; the days used here
            // are at most five days back, which is at most one month earlier.
            tap(header.getChildAt(shown.isAfter(YearMonth.from(day)) ? 0 : header.getChildCount() - 1));
            AppHost.waitUntil(() -> server.requests("/retail/GetRequestByMonth").size() > asked, 5000);
        }
        // After the day's cell is tapped, a waitUntil with a 300 ms limit runs before the caller
        // reads the detail panel.
        tap(cell(calendar, day));
        AppHost.waitUntil(() -> true, 300);
    }

    /**
     * Depth-first search for the view whose tag is a Date falling on the day in the system zone;
     * it returns null when that day is not in the laid-out tree.
     */
    private static View cell(View view, LocalDate day) {
        if (view.getTag() instanceof Date
                && ((Date) view.getTag()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pastDayRequestWithinLimit() throws Exception {
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        Fragment todayPage = RetailMain.performancePages(main).get(0);
        // Waits up to 10000 ms for the first performance page's view and for more than three items
        // in its list before the list is used.
        AppHost.waitUntil(() -> todayPage.getView() != null
                && ((RecyclerView) todayPage.getView().findViewById(R.id.rv_performance)).getAdapter().getItemCount() > 3, 10000);
        RecyclerView performance = todayPage.getView().findViewById(R.id.rv_performance);
        RetailMain.shown(performance);
        tap(performance.findViewById(R.id.iv_calendar));
        // The attendance screen is ready once its fragment has been added and both the attendance
        // types and the month's requests have been asked for.
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_attendant_control") != null
                && !server.requests("/retail/GetAttendanceTypes").isEmpty()
                && !server.requests("/retail/GetRequestByMonth").isEmpty(), 5000);
        View screen = main.getSupportFragmentManager().findFragmentByTag("fragment_attendant_control").getView();
        // The month request is made for member 1001, whose login data setUp changed.
        assertEquals("1001", server.lastRequest("/retail/GetRequestByMonth").param("memberid"));
        LocalDate today = LocalDate.now();

        // Five days back is beyond the three-day limit: the day shows no request button.
        tapDay(screen, today.minusDays(5));
        // For a day past the limit, the status area still shows but the leave button is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_request_status).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_request_leave).getVisibility());

        // Two days back is within it: the working times show and a request can be made.
        tapDay(screen, today.minusDays(2));
        // The status text changes to the day's working times once the reply to the working-day
        // request has been applied.
        AppHost.waitUntil(() -> "09:10:00 - 09:10:00".equals(
                ((TextView) screen.findViewById(R.id.tv_request_status)).getText().toString()), 5000);
        // The working-day request sends the day in the form LocalDate.toString gives.
        assertEquals(today.minusDays(2).toString(), server.lastRequest("/retail/GetWorkingDay").param("working_day"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_request_leave).getVisibility());
        tap(screen.findViewById(R.id.tv_request_leave));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dayoff_request).getVisibility());
        // The request form opens with its from date set to the tapped day, written as dd/MM/yyyy.
        assertEquals(today.minusDays(2).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) screen.findViewById(R.id.tv_from_date)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_comment)).setText("Việc gia đình");
        // Submitting is known to be finished when the month is asked for again, so the count is
        // taken first.
        int asked = server.requests("/retail/GetRequestByMonth").size();
        tap(screen.findViewById(R.id.tv_submit));
        AppHost.waitUntil(() -> server.requests("/retail/GetRequestByMonth").size() > asked, 5000);
        RecordedRequest sent = server.lastRequest("/retail/CreateAttendance");
        assertEquals(today.minusDays(2).toString(), sent.param("start_date"));
        assertEquals(today.minusDays(2).toString(), sent.param("end_date"));
        // For this single-day leave, the form sends request_type 1 and repeat_day -1, with the
        // same start and end date.
        assertEquals("1", sent.param("request_type"));
        assertEquals("-1", sent.param("repeat_day"));
        assertEquals("Việc gia đình", sent.param("comment"));
        // The request form is hidden again after the submit.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_dayoff_request).getVisibility());

        // The day now shows the pending request, once the month is read again.
        AppHost.waitUntil(() -> {
            View day = cell(screen.findViewById(R.id.calendar_view), today.minusDays(2));
            // The pending state is recognised by the cell's background being a ColorDrawable of
            // exactly rgb(0xF4, 0x8F, 0x8F).
            return day.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) day.getBackground()).getColor() == Color.rgb(0xF4, 0x8F, 0x8F);
        }, 5000);
        // Tapping the day again fills the status text from the reloaded month.
        tapDay(screen, today.minusDays(2));
        String status = ((TextView) screen.findViewById(R.id.tv_request_status)).getText().toString();
        // The status must begin with the leave label, followed by the pending string inside an
        // opening parenthesis.
        assertTrue(status, status.startsWith("Nghỉ phép (" + main.getString(R.string.key_pending)));
    }
}
