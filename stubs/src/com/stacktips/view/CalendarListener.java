// Stand-in for CustomCalendarView (com.stacktips.view.CalendarListener): told of a tapped day and of a change
// of the month shown.
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date time);
}
