/*
 * Holds a survey's question set and answer state in the form Gson reads from JSON for offline task
 * lists. It can be copied with clone.
 */
package com.torraro.retail.models.TaskListOfflineModel;

import com.torraro.retail.models.ElearningQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskListOfflineSurveyModel implements Serializable, Cloneable {

    @SerializedName("existingproductid")public String existingproductid;
    @SerializedName("surveyid")public String surveyid;
    /**
     * Starts as an empty list so callers can iterate it even when the key is absent.
     */
    @SerializedName("questions")public ArrayList<QuestionModel> arrQuestionModel = new ArrayList<>();
    @SerializedName("basicquestionfilter")public String basicquestionfilter;
    @SerializedName("businesspanelistid")public String businesspanelistid;
    /**
     * Both result and endsurvey default to "" rather than null when their keys are missing.
     */
    @SerializedName("result")public String result = "";
    @SerializedName("endsurvey")public String endsurvey = "";
    @SerializedName("existingproduct")public String existingproduct;
    @SerializedName("surveytype")public String surveytype;
    @SerializedName("question")public ElearningQuestionModel question;
    @SerializedName("parentsurveyid")public String parentsurveyid;
    @SerializedName("survey_name")public String surveyname;
    @SerializedName("questionModel")public QuestionModel questionModel;
    @SerializedName("questionAnswered")public String[] questionAnswered;
    @SerializedName("content")public String content;
    @SerializedName("document_name")public String document_name;
    @SerializedName("images")public String[] images;
    @SerializedName("video")public String video;
    @SerializedName("vimeo")public String vimeo;

    @SerializedName("attachment")public String attachment;
    /**
     * Object.clone makes a shallow copy, so the question list, nested models and arrays are shared
     * with the original, and a change made through either copy shows in both. The class implements
     * Cloneable, so the declared exception does not arise here.
     */
    @Override
    public Object clone() throws
            CloneNotSupportedException {
        return super.clone();
    }

}
