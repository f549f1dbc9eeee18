/*
 * A plain serializable holder for one survey reference and its display, verification and delivery
 * settings, filled field by field with no constructor logic or JSON annotations.
 */
package com.torraro.retail.models;

import java.io.Serializable;

public class SurveyIdModel implements Serializable{
    public String surveyid; // id
    public String category;
    public String id;
    public String repeat;
    public String description;
    public String image;
    public String verificationtype;
    public String customer_info_businessid;
    public String title;
    public String displaytitle;
    public String survey_english_name;
    public String delivery_type;
    public String url;
    public String recordId;
    public boolean isChosen;
    public String use_after_checkin;
    public String customer_profile_task;
}
