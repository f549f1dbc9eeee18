// Stand-in for the app's fork of CustomCalendarView (com.stacktips.view.models.AttendanceRequest): one
// attendance (leave) request as the server sends it (Gson fields); dates are yyyy-MM-dd.
package com.stacktips.view.models;

public class AttendanceRequest {
    public String id;
    public String request_type_id;
    public String request_type_name;
    public String request_type_repeat;
    public String repeat_day;
    public String start_date;
    public String end_date;
    /** 0 pending, 1 approved, 2 rejected. */
    public String status;
    /** Set when the request was edited or deleted since: 0-2 as status, 3 edited, 4 deleted. */
    public String status2;
    public String comment;
    /** The pending change of an edited request, as sent. */
    public Object change;
}
