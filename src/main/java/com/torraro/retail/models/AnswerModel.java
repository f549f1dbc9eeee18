/*
 * Holds one survey answer as read from JSON by Gson and passed between components through Java
 * serialization. Server keys map to fields through @SerializedName. Fields without that annotation
 * use their own names as keys. Most state is public, so callers read and write fields directly as
 * well as through the accessors. getContent chooses between the local and English text using the
 * language stored in AppHelper.sp. getMappingId merges two keys that may each carry the mapping
 * id.
 */
package com.torraro.retail.models;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.YesNo.Highlight;
import com.torraro.retail.models.YesNo.PreviousModel;
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerModel implements Serializable {

    private String exclusive_answer;

    public String getExclusive_answer() {
        return exclusive_answer;
    }

    public void setExclusive_answer(String exclusive_answer) {
        this.exclusive_answer = exclusive_answer;
    }

    @Expose
    @SerializedName("flexible_yesno")
    public FlexibleYesNoModel flexibleYesNo;
    /**
     * A fixed serialVersionUID lets serialized answers be read back after the class changes, as
     * long as the changes are compatible.
     */
    public static final long serialVersionUID = -6957490708703713001L;

    @SerializedName("mapping_flg")
    public String mappingFlg;

    @SerializedName("questionid")
    public String questionId;

    @SerializedName("mapping_type")
    public String mappingType;

    /**
     * Filled from the snake_case key. getMappingId returns this field first when it is non-null.
     */
    @Expose
    @SerializedName("mapping_id")
    private String mapping_Id;

    /**
     * Filled from the camelCase key. getMappingId returns this only when mapping_Id is null.
     */
    @Expose
    @SerializedName("mappingId")
    private String mappingId;

    /**
     * Prefers mapping_Id. For example, with mapping_id "12" and mappingId "34" this returns "12".
     * If mapping_id is absent, it returns "34". If both are absent, it returns null.
     */
    public String getMappingId() {
        return mapping_Id == null ? mappingId : mapping_Id;
    }

    /**
     * Writes mapping_Id, the field getMappingId prefers, so this value wins over whatever
     * mappingId holds.
     */
    public void setMappingId(String mappingId) {
        this.mapping_Id = mappingId;
    }


    /**
     * Writes the mappingId fallback field. getMappingId returns this value only while mapping_Id
     * is null.
     */
    public void setMapping_Id(String mapping_Id) {
        this.mappingId = mapping_Id;
    }

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("prev_info_flexible")
    public List<PreviousModel> prevInfoFlexible;

    @SerializedName("prev_yes_no_price")
    public String prevYesNoPrice;

    @SerializedName("prev_yes_no_sku")
    public String prevYesNoSKU;

    @SerializedName("dynamic_content")
    public String dynamicContent;

    /**
     * Starts as an empty list, so when the key is absent from the JSON, callers can iterate
     * without a null check.
     */
    @SerializedName("dynamic_list")
    public List<DynamicMessageItem> dynamicList = new ArrayList<>();

    @SerializedName("dynamic_store_list")
    public List<DynamicStoreListItem> dynamicStoreList = new ArrayList<>();

    @SerializedName("barcode")
    public String barcode;

    @SerializedName("isDuration")
    public String isDuration;

    @SerializedName("yes_no_type")
    public String yes_no_type;
    /**
     * These four fields have no annotation, so their JSON keys are the field names themselves.
     */
    public String pack_size_description;
    public String pack_type_descriptions;
    public String price_gross;
    public String price_unit;


    @SerializedName("content")
    public String content;

    @SerializedName("others")
    public String others;

    @SerializedName("answer_include_other")
    public String answer_include_other;

    @SerializedName("answerid")
    public String answerId;

    /**
     * Private and unannotated. Gson still reads it under "mandatory", because it uses reflection
     * on private fields.
     */
    private String mandatory;

    @SerializedName("imagecontent")
    public String imageContent;

    @SerializedName("contenttype")
    public String contentType;

    @SerializedName("insertType")
    public List<String> insertType;

    public String type;
    public String position;
    public String selected;
    public String name;
    public String show;
    public String other;
    private String pageId;
    private String templateType;
    public String code;
    public String content2;
    /**
     * Starts as "". getContentFreeText and setContentFreeText go through this field, which is
     * separate from content and content2.
     */
    private String content3 = "";
    public String choosen;
    public double numberD;
    public String description;
    public String category;
    private String pageName;
    /**
     * Primitive flags and counters default to false or 0. When a key is missing from the JSON, the
     * initializer value is kept.
     */
    public boolean isYes = false;
    public String number = "";
    public boolean isChosen = false;
    public String correct_answer;
    @SerializedName("endsurvey")
    public String endSurvey;
    public String his_selected;
    public String vis_selected;
    /**
     * -1 is the value before any neutral status has been set. Callers can compare against it to
     * tell "unset" apart from real statuses.
     */
    public int neutralStatus = -1;
    public String hhanswerid;
    public String vhanswerid;
    public String hquestionid;
    public String vquestionid;
    @SerializedName("englishcontent")
    public String englishcontent;
    public Highlight highlight;
    /**
     * Starts as "" rather than null, so it can be appended or shown without a null check.
     */
    public String comment = "";

    private String prev_info;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        // Any stored language other than "en", including the default "vi", takes the second
        // branch. AppHelper.sp must be set before this is called.
        String current_language = AppHelper.sp.getString("current_language", "vi");
        if (current_language.equals("en")) {
            // Text that trims to empty counts as missing. For example, englishcontent "  " with
            // content "Có" returns "Có".
            if (englishcontent != null && englishcontent.trim().length() > 0) {
                return this.englishcontent;
            } else {
                return this.content;
            }
        } else {
            // For non-English, the fallback is englishcontent. If both fields are null, the result
            // is null.
            if (content != null && content.trim().length() > 0) {
                return this.content;
            } else {
                return this.englishcontent;
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getImageContent() {
        return imageContent;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setEndSurvey(String endSurvey) {
        this.endSurvey = endSurvey;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /**
     * Returns content3, which holds typed free text. Its default is "" rather than null.
     */
    public String getContentFreeText() {
        return content3;
    }

    public void setContentFreeText(String content) {
        this.content3 = content;
    }

    public String getPrev_info() {
        return prev_info;
    }

    public void setPrev_info(String prev_info) {
        this.prev_info = prev_info;
    }
    public FlexibleYesNoModel getFlexibleYesNo() {
        return flexibleYesNo;
    }

    public void setFlexibleYesNo(FlexibleYesNoModel flexibleYesNo) {
        this.flexibleYesNo = flexibleYesNo;
    }

    public int getNeutralStatus() {
        return neutralStatus;
    }

    public void setNeutralStatus(int neutralStatus) {
        this.neutralStatus = neutralStatus;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public void setYes(boolean yes) {
        isYes = yes;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }
}
