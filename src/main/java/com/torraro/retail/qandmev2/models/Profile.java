/*
 * Holds profile fields parsed by Gson and flattens them into a string map of answers keyed by
 * field name, with the date of birth split into year, month and day parts.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Profile {
    @SerializedName("full_name")
    public String fullName;

    @SerializedName("dob")
    public String dob;

    @SerializedName("email")
    public String email;

    @SerializedName("photo")
    public String photo;

    @SerializedName("gender")
    public String gender;

    /**
     * full_name and email are always put, even when null, while photo and gender are added only
     * when non-null.
     */
    public HashMap<String, String> getAnswers() {
        HashMap<String, String> answers = new HashMap<>();
        answers.put("full_name", fullName);
        if (dob != null && !dob.isEmpty()) {
            answers.putAll(getDOBSeparate(dob));
        }
        answers.put("email", email);
        if (photo != null) {
            answers.put("photo", photo);
        }
        if (gender != null) {
            answers.put("gender", gender);
        }
        return answers;
    }

    private HashMap<String, String> getDOBSeparate(String dob) {
        HashMap<String, String> dates = new HashMap<>();
        try {
            // Only text in yyyy-MM-dd form parses. A bad string is caught and returns an empty
            // map, so no dob keys are added.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(dob);
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                dates.put("dob_year", calendar.get(Calendar.YEAR) + "");
                // Calendar months are zero-based, so one is added: "1990-03-07" gives dob_year
                // 1990, dob_month 3 and dob_day 7, without leading zeros.
                dates.put("dob_month", (calendar.get(Calendar.MONTH)+1) + "");
                dates.put("dob_day", calendar.get(Calendar.DAY_OF_MONTH) + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dates;
    }
}
