package com.torraro.retail.models.attendanceControl;

import com.stacktips.view.models.AttendanceRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of /retail/GetRequestByMonth: the month's attendance requests in data.list.
 */
public class AttendanceRequestByMonthParser implements Serializable {
    public String result;
    public Data data;

    public static class Data implements Serializable {
        public ArrayList<AttendanceRequest> list;
    }
}
