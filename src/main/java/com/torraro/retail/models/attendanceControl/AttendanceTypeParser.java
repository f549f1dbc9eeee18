/*
 * Holds the result code and the attendance types that the spinner lists.
 */
package com.torraro.retail.models.attendanceControl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of /retail/GetAttendanceTypes.
 */
public class AttendanceTypeParser implements Serializable {
    public String result;
    public ArrayList<AttendanceType> data;
}
