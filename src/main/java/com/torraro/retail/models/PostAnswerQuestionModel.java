/*
 * A serializable set of public fields carrying one question's answer data, mapped to JSON keys
 * through Gson's @SerializedName, so fields without the annotation keep their own names as keys.
 * The class also nests itself through questionList, so one instance can hold a tree of
 * sub-questions. Each of the four filling constructors sets the shared identity fields (pubdate,
 * inputtype, imageonly, categoryid, typefilter, questionid, endsurvey, type, audioUrl) plus one
 * kind of payload: an answer list, free text with image URLs, answers with parallel text contents,
 * or answers with delivery details. Nothing is validated, so any field left unset stays null, or 0
 * for ints.
 */
package com.torraro.retail.models;

import com.torraro.retail.models.summary.Summary;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostAnswerQuestionModel implements Serializable {
    @SerializedName("imageonly")
    public String imageonly;
    @SerializedName("categoryid")
    public String categoryid;
    @SerializedName("typefilter")
    public String typefilter;
    @SerializedName("questionid")
    public String questionid;
    @SerializedName("endsurvey")
    public String endsurvey;

    @SerializedName("pubdate")
    public String pubdate;

    @SerializedName("regId")
    public String regId;
    public String unit;

    @SerializedName("storeTracking")
    public String storeTracking;

    @SerializedName("inputtype")
    public String inputtype;

    /**
     * Sets the two date strings as a pair, so selected_date and current_date are always updated
     * together by this call.
     */
    public void setSelectedDate(String selectedDate,String currentDate) {
        this.selectedDate=selectedDate;
        this.currentDate=currentDate;
    }

    /**
     * Unannotated, so its JSON key is the literal "isSkiped".
     */
    public String isSkiped;
    @SerializedName("dynamic_description")
    public String dynamicDescription;

    /**
     * Each element is another instance of this class, so sub-questions carry the same fields and
     * can nest further.
     */
    @SerializedName("question_list")
    public List<PostAnswerQuestionModel> questionList;

    /**
     * Unannotated, so its JSON key is "urlOnlineImages", kept apart from the urlimage list below.
     */
    public List<String> urlOnlineImages;
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public String type;
    @SerializedName("audio_url")
    public String audioUrl;
    /**
     * These two have no annotation and no constructor sets them, so only direct assignment fills
     * them.
     */
    public String audioPath;
    public String audiotype;
    @SerializedName("urlimage")
    public List<String> urlimage;

    @SerializedName("voucher_id")
    public String voucherId;
    @SerializedName("price_id")
    public String priceId;

    public void setUnAnswer(List<PostAnswerAnswerModel> unAnswer) {
        this.unAnswer = unAnswer;
    }

    /**
     * Reached only through the setter and getter above; Gson's default naming would use "unAnswer"
     * as its key.
     */
    private List<PostAnswerAnswerModel> unAnswer;

    public List<PostAnswerAnswerModel> getUnAnswer() {
        return unAnswer;
    }
    @SerializedName("answers")
    public List<PostAnswerAnswerModel> answers;
    public String delivery_date;
    public String order_id;
    public String is_contradiction;

    public String contradiction_settings;

    public String po_comment_content;

    @SerializedName("duplication_error_check")
    public String duplication_error_check;
    @SerializedName("answercontents")
    public List<String> answercontents;

    @SerializedName("expected_delivery_date")
    public String expected_delivery_date;
    @SerializedName("selected_date")
    public String selectedDate;
    @SerializedName("current_date")
    public String currentDate;

    @SerializedName("verify_via_sms")
    public String verify_via_sms;

    @SerializedName("sms_code")
    public String sms_code;
    /**
     * An int, so a JSON payload without "finish" leaves it at 0 rather than null.
     */
    @SerializedName("finish")
    public int finish;
    /**
     * Set only by the delivery constructor; stays 0 in every other construction path.
     */
    public int delivery_type;

    /**
     * Fills the identity fields plus the answer list, leaving content, urlimage and answercontents
     * null.
     */
    public PostAnswerQuestionModel(String pubdate, String inputtype, String imageonly, String categoryid, String typefilter, String questionid, String endsurvey, List<PostAnswerAnswerModel> answers, String type, String audioUrl) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.audioUrl = audioUrl;
    }

    @SerializedName("index_of_page")
    public int indexOfPage;
    /**
     * Unannotated nested object, serialized under the key "summary".
     */
    public Summary summary;

    /**
     * Leaves every field at its default so Gson or the caller can fill fields one by one.
     */
    public PostAnswerQuestionModel() {

    }

    /**
     * Text-and-image variant: sets content and urlimage instead of answers, which stays null.
     */
    public PostAnswerQuestionModel(String pubdate, String inputtype, String imageonly, String categoryid, String typefilter, String questionid, String endsurvey, String content, List<String> urlimage, String type, String audioUrl) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.content = content;
        this.urlimage = urlimage;
        this.type = type;
        this.audioUrl = audioUrl;
    }

    /**
     * Like the answer-list constructor but also stores answercontents, a list of strings kept
     * beside the answer objects.
     */
    public PostAnswerQuestionModel(String pubdate, String inputtype, String imageonly, String categoryid, String typefilter, String questionid, String endsurvey, List<PostAnswerAnswerModel> answers, String type, List<String> answercontents, String audioUrl) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.answercontents = answercontents;
        this.audioUrl = audioUrl;
    }

    /**
     * Arguments bind by position: delivery_type comes before unit, expected_delivery_date,
     * delivery_date, storeTracking and order_id, so callers must match this order exactly even
     * though unit is assigned last.
     */
    public PostAnswerQuestionModel(String pubdate, String inputtype, String imageonly, String categoryid, String typefilter, String questionid, String endsurvey, List<PostAnswerAnswerModel> answers, String type, int delivery_type, String unit, String expected_delivery_date, String delivery_date, String storeTracking, String order_id, String audioUrl) {
        this.pubdate = pubdate;
        this.inputtype = inputtype;
        this.imageonly = imageonly;
        this.categoryid = categoryid;
        this.typefilter = typefilter;
        this.questionid = questionid;
        this.endsurvey = endsurvey;
        this.answers = answers;
        this.type = type;
        this.delivery_type = delivery_type;
        this.expected_delivery_date = expected_delivery_date;
        this.delivery_date = delivery_date;
        this.storeTracking = storeTracking;
        this.order_id = order_id;
        this.unit = unit;
        this.audioUrl = audioUrl;
    }

}
