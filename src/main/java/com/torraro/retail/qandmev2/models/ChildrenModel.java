package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A child's date of birth. The server sends it as "dob" (yyyy-MM-dd); on the device it is edited
 * as day, month (1-12) and year, where a day of -1 means no date was picked yet.
 */
public class ChildrenModel {

    @SerializedName("dob")
    String dob;

    int day = -1;
    int month = -1;
    int year = -1;

    /**
     * True for a child added on this screen; only those rows can be edited on the profile.
     */
    boolean isNew;

    public ChildrenModel() {
    }

    public String getDob() {
        return dob;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    /**
     * The date in the server's format, yyyy-MM-dd; a child whose date was never set gives its
     * stored dob.
     */
    public String toStringFormatted() {
        if (day == -1) {
            return dob == null ? "" : dob;
        }
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
