/*
 * Holds one task-list survey record as Gson maps it from its JSON keys; every field, including the
 * questions payload and the update date, stays a plain string.
 */
package com.torraro.retail.models.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskListQuestionModel implements Serializable {
    @SerializedName("surveyid")
    public String surveyid;

    @SerializedName("panelistid")
    public String panelistid;

    @SerializedName("questions")
    public String questions;

    @SerializedName("ask_for_checkout")
    public String ask_for_checkout;

    @SerializedName("unsupport")
    public String unsupport;

    @SerializedName("updated_date")
    public String updated_date;
}
