/*
 * Describes one task as Gson reads it from JSON: its survey link, display text, reward and repeat
 * settings, an embedded survey and any required e-learning items. Most strings default to "" so
 * absent keys do not leave nulls. The fields repeat, require_update, delivery_type and those from
 * numanswer onward stay null, except the e-learning list.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.TaskListOfflineModel.TaskListOfflineSurveyModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskModel implements Serializable {
    @SerializedName("image")public String image = "";
    @SerializedName("productleft")public String productleft = "";
    @SerializedName("description")public String description = "";
    @SerializedName("repeat")public String repeat;
    @SerializedName("completed")public String completed = "";
    @SerializedName("usagetype")public String usagetype = "";
    @SerializedName("owner")public String owner = "";
    @SerializedName("until")public String until = "";
    @SerializedName("verificationtype")public String verificationtype = "";
    @SerializedName("surveyid")public String surveyid = "";
    @SerializedName("title")public String title = "";
    @SerializedName("displaytitle")public String displaytitle = "";
    @SerializedName("duration")public String duration = "";
    @SerializedName("pubdate")public String pubdate = "";
    @SerializedName("icon")public String icon = "";
    @SerializedName("brief")public String brief = "";
    @SerializedName("require_update")public String require_update;
    @SerializedName("delivery_type")public String delivery_type;
    @SerializedName("updated_date")public String updated_date = "";
    @SerializedName("numanswer")public String numberAnswer;
    @SerializedName("photo")public String photo;
    /**
     * Author name of a self-survey task (shown with photo and owner).
     */
    @SerializedName("name")public String name;
    @SerializedName("popup_description")public String popup_description;
    @SerializedName("panel_product_db")public String panel_product_db;
    @SerializedName("cint_survey_url")public String cint_survey_url;
    @SerializedName("repeat_survey")public String repeat_survey;
    /**
     * An embedded survey payload, which is null unless the JSON includes the survey key.
     */
    @SerializedName("survey")public TaskListOfflineSurveyModel survey;
    @SerializedName("point")public String point;
    @SerializedName("reward_type")public String rewardType;
    /**
     * Starts empty so that a task without this key yields an empty list rather than null.
     */
    @SerializedName("list_elearning")public List<ElearningRequiredItem> listElearning = new ArrayList<>();
    @SerializedName("survey_english_name")public String surveyEnglishName;
    /**
     * Has no annotation, so Gson uses the field name itself as the key by default; it starts null.
     */
    public String isNissinFlow;
    /**
     * Gson calls this constructor, so the defaults above apply before JSON values overwrite them.
     */
    public TaskModel() {
    }

}
