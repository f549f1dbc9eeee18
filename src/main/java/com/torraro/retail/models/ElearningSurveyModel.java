/*
 * Describes an e-learning survey as read from JSON: title, required percentage, description,
 * image, deadline, content and video flags, question count, follow-up surveys and slide list. All
 * string fields start as "". The two lists have no empty default.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ElearningSurveyModel implements Serializable {

    @SerializedName("surveyid")
    public String surveyid = "";

    @SerializedName("displaytitle")
    public String displaytitle = "";

    /**
     * Values that look numeric, such as this percentage and total_question, are kept as strings
     * and must be parsed by callers.
     */
    @SerializedName("require_percent")
    public String require_percent = "";

    @SerializedName("description")
    public String description = "";

    @SerializedName("image")
    public String image = "";

    @SerializedName("until")
    public String until = "";

    @SerializedName("have_content")
    public String have_content = "";

    @SerializedName("content_type")
    public String content_type = "";

    @SerializedName("video_url")
    public String video_url = "";

    @SerializedName("allow_full_screen")
    public String allow_full_screen = "";

    @SerializedName("total_question")
    public String total_question = "";

    /**
     * Starts as null, not empty. Callers must check it before iterating.
     */
    @Expose
    @SerializedName("next_survey")
    public List<NextSurvey> nextSurvey = null;

    /**
     * No initializer, so this list is null when the key is absent.
     */
    @SerializedName("list_image")
    public List<ElearningSlideModel> list_image;

}
