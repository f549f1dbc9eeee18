/*
 * Serializable task list entry; the first eleven fields start as empty strings and the rest start
 * null.
 */
package com.torraro.retail.database.bean;

import java.io.Serializable;

@SuppressWarnings("unused")
public class TaskListModel implements Serializable {

    public String panelistid = "";
    public String taskname = "";
    public String taskdescription = "";
    public String taskimage = "";
    public String taskcompleted = "";
    public String surveyid = "";
    public String delivery_type = "";
    public String verificationtype = "";
    public String createdate = "";
    public String questions = "";
    public String brief = "";
    /**
     * From here on the fields have no initializer and start null, so callers must check them
     * before use.
     */
    public String rewardType;
    public String name;
    public String photo;
    public String cint_survey_url;
    public String listElearningJson;
    public String panel_product_db;
    public String owner;
    public String survey_english_name;
    public String repeat;
    public String numberAnswer;
    public String point;
    public String popup_description;

}
