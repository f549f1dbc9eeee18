/*
 * Request body for submitting survey answers, with each field sent under its @SerializedName key.
 * Both value constructors copy the survey and panelist context plus the nested
 * PostAnswerQuestionModel. Blank location, record and rd ids are normalized to "0". Order,
 * delivery, amount and confirmation fields have no constructor parameter and are assigned directly
 * on the public fields after construction.
 */
package com.torraro.retail.models;

import com.torraro.retail.qandmev2.models.PostConfirmationObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostAnswerModel implements Serializable {

    @SerializedName("finish")
    public String finish;
    @SerializedName("panelistid")
    public String panelistid;
    @SerializedName("totalquestion")
    public String totalquestion;
    @SerializedName("basicquestionfilter")
    public String basicquestionfilter;

    @SerializedName("questions")
    public PostAnswerQuestionModel questions;

    @SerializedName("surveyid")
    public String surveyid;
    @SerializedName("existingproductid")
    public String existingproductid;
    @SerializedName("questionAnswered")
    public String[] questionAnswered;

    @SerializedName("businesspanelistid")
    public String businesspanelistid;
    @SerializedName("existingproduct")
    public String existingproduct;
    @SerializedName("parentsurveyid")
    public String parentsurveyid;

    @SerializedName("storelocationid")
    public String storelocationid;

    @SerializedName("rd_id")
    public String rd_id;
    @SerializedName("record_id")
    public String record_id;

    @SerializedName("total_amount")
    public String total_amount;

    @SerializedName("redeem_point")
    public String redeem_point;

    @SerializedName("order_id")
    public String order_id;

    @SerializedName("delivery_date")
    public String delivery_date;

    @SerializedName("tracking_no")
    public String tracking_no;

    @SerializedName("delivery_type")
    public String delivery_type;

    @SerializedName("real_task_id")
    public String real_task_id;

    @SerializedName("unit")
    public String unit;

    @SerializedName("othercontent")
    public String othercontent;

    @SerializedName("useranswerall")
    public String userAnswerAll;

    @SerializedName("confirmation_object")
    public PostConfirmationObject postConfirmationObject;

    /**
     * storelocationid, record_id and rd_id become "0" when null or exactly "", so "" gives "0"
     * while "12" stays "12". The check does not trim, so " " is kept as is.
     */
    public PostAnswerModel(String finish, String panelistid, String totalquestion, String basicquestionfilter,
                           PostAnswerQuestionModel questions, String surveyid, String existingproductid,
                           String[] questionAnswered, String businesspanelistid, String existingproduct,
                           String parentsurveyid, String storelocationid, String record_id, String rd_id) {
        this.finish = finish;
        this.panelistid = panelistid;
        this.totalquestion = totalquestion;
        this.basicquestionfilter = basicquestionfilter;
        this.questions = questions;
        this.surveyid = surveyid;
        this.existingproductid = existingproductid;
        this.questionAnswered = questionAnswered;
        this.businesspanelistid = businesspanelistid;
        this.existingproduct = existingproduct;
        this.parentsurveyid = parentsurveyid;
        if (storelocationid != null && !storelocationid.equals("")) {
            this.storelocationid = storelocationid;
        } else {
            this.storelocationid = "0";
        }
        if (record_id != null && !record_id.equals("")) {
            this.record_id = record_id;
        } else {
            this.record_id = "0";
        }
        if (rd_id != null && !rd_id.equals("")) {
            this.rd_id = rd_id;
        } else {
            this.rd_id = "0";
        }
    }

    /**
     * Only rd_id is normalized here. storelocationid and record_id stay null, and Gson with
     * default settings leaves null fields out of the JSON it writes.
     */
    public PostAnswerModel(String finish, String panelistid, String totalquestion, String basicquestionfilter,
                           PostAnswerQuestionModel questions, String surveyid, String existingproductid,
                           String[] questionAnswered, String businesspanelistid, String existingproduct,
                           String parentsurveyid, String rd_id) {
        this.finish = finish;
        this.panelistid = panelistid;
        this.totalquestion = totalquestion;
        this.basicquestionfilter = basicquestionfilter;
        this.questions = questions;
        this.surveyid = surveyid;
        this.existingproductid = existingproductid;
        this.questionAnswered = questionAnswered;
        this.businesspanelistid = businesspanelistid;
        this.existingproduct = existingproduct;
        this.parentsurveyid = parentsurveyid;

        if (rd_id != null && !rd_id.equals("")) {
            this.rd_id = rd_id;
        } else {
            this.rd_id = "0";
        }
    }

    /**
     * Leaves every field null; callers must assign the ids themselves, and no "0" defaults apply.
     */
    public PostAnswerModel() {
    }
}
