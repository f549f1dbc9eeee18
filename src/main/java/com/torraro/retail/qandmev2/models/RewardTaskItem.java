/*
 * Gson model of one reward task row. Besides the server fields, it carries a view type that
 * defaults to Item, so a list can mix header rows with item rows. From the "yyyy-MM-dd HH:mm:ss"
 * date string it derives two labels: a month name used as a section header and a dd/MM display
 * text.
 */
package com.torraro.retail.qandmev2.models;

import com.torraro.retail.qandmev2.enums.ViewType;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RewardTaskItem{

    @SerializedName("status_type")
    public int statusType;

    @SerializedName("task_id")
    public String taskId;

    @SerializedName("title")
    public String title;

    @SerializedName("date")
    public String date;

    @SerializedName("point")
    public String point;

    @SerializedName("point_text")
    public String pointText;

    @SerializedName("status_name")
    public String statusName;

    @SerializedName("reason_content")
    public String reasonContent;

    @SerializedName("editable")
    public int editAble;

    @SerializedName("redeemable")
    public int redeemAble;

    @SerializedName("pending_id")
    public String pendingId;

    @SerializedName("surveyid")
    public String surveyId;

    private ViewType viewType = ViewType.Item;

    private String header = "";

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public String getHeader() {
        // Date.getMonth is zero-based, which matches the months array: "2021-03-15 10:00:00" gives
        // 2, so "March" in the default locale.
        return getMonthForInt(getDate().getMonth());
    }

    public Date getDate() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A ParseException is caught and the current time is returned, so a malformed date
            // displays as today's month and day.
            return simpleDateFormat.parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        // getMonths returns thirteen entries, the last one empty, so only 0 to 11 map to names;
        // any other value yields "wrong".
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    public String getSimpleDateFormat() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM");
            return format.format(getDate());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
