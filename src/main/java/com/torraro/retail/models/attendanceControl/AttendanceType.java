package com.torraro.retail.models.attendanceControl;

import java.io.Serializable;

/**
 * A kind of attendance request (leave, working day...) from /retail/GetAttendanceTypes. repeat
 * "1" marks a type that may repeat. The spinner shows the name.
 */
public class AttendanceType implements Serializable {
    public String id;
    public String name;
    public String repeat;

    @Override
    public String toString() {
        return name;
    }
}
