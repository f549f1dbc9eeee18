/*
 * Holds a survey's questions together with its run settings, such as jump display, multi-question
 * mode, audio settings, follow-up surveys and the checkout prompt, as read by Gson. It supports
 * shallow copying through clone.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskQuestionModel implements Serializable, Cloneable {

    @SerializedName("existingproductid")public String existingproductid = "";
    @SerializedName("surveyid")public String surveyid = "";
    @SerializedName("questions")public List<QuestionModel> arrQuestionModel = new ArrayList<>();
    @SerializedName("basicquestionfilter")public String basicquestionfilter = "";
    /**
     * This field, like require_update, tracking_no and real_task_id, has no annotation, so Gson
     * keys it by its own field name by default.
     */
    public String jump_display;
    @SerializedName("businesspanelistid")public String businesspanelistid;
    @SerializedName("result")public String result = "";
    @SerializedName("endsurvey")public String endsurvey = "";
    @SerializedName("existingproduct")public String existingproduct;
    @SerializedName("multiple_questions_at_once")public String multipleQuestionAtOnce;
    @SerializedName("list_audio_settings")public List<AudioSettingModel> audioSetting = new ArrayList<>();
    /**
     * Makes a shallow copy, so arrQuestionModel, audioSetting, next_survey and the nested models
     * are shared with the clone, and edits to them show in both objects.
     */
    @Override
    public Object clone() throws
            CloneNotSupportedException {
        return super.clone();
    }
    /**
     * A primitive, so it is 0 when unset, as is ask_for_checkout.
     */
    public int require_update;
    public String tracking_no;
    public String real_task_id;
    @SerializedName("invite_consumer")public String invite_consumer;
    @SerializedName("repeat_survey")public String repeat_survey;
    @SerializedName("question")public ElearningQuestionModel question;
    @SerializedName("parentsurveyid")public String parentsurveyid;
    @SerializedName("surveyname")public String surveyname;
    @SerializedName("surveytype")public String surveytype;
    @SerializedName("task_time")public String taskTime;
    @SerializedName("ask_for_checkout")public int ask_for_checkout;
    /**
     * Unlike the other lists it has no initializer, so it stays null when the key is absent.
     */
    @SerializedName("next_survey")public List<NextSurvey> next_survey;
    @SerializedName("questionModel")public QuestionModel questionModel;
    @SerializedName("survey_english_name")public String surveyEnglishName;
    @SerializedName("delivery_type")public String delivery_type = "";
    @SerializedName("list_elearning")public List<ElearningRequiredItem> listElearning = new ArrayList<>();
    @SerializedName("questionAnswered")public String[] questionAnswered;
}
