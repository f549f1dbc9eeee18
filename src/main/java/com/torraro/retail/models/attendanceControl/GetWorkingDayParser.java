package com.torraro.retail.models.attendanceControl;

import java.io.Serializable;

/**
 * The answer of /retail/GetWorkingDay: result "1" with the day's check-in and check-out times
 * ("date time") in data.
 */
public class GetWorkingDayParser implements Serializable {
    public String result;
    public Data data;

    public static class Data implements Serializable {
        public String checkin_time;
        public String checkout_time;
    }
}
