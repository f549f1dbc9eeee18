/*
 * Holds one e-learning answer option read from JSON, with text in two languages, images, mapping
 * ids and flags. It can also be built from a Parcel: CREATOR hands each Parcel to the protected
 * constructor, which reads fifteen string values in a fixed order. A parcel must hold those values
 * in the same order. The no-arg constructor leaves every field null for Gson or callers to fill.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ElearningQuestionAnswerModel implements Serializable {

    /**
     * These four fields have no annotations. Gson maps them by field name, and the Parcel
     * constructor never reads them.
     */
    public String customerAnswerContent;
    public String exclusive_answer;
    public ArrayList<MetaContentModel> meta_content;
    @Expose
    @SerializedName("yes_no_type")
    public String yesNoType;
    @Expose
    @SerializedName("templatefilter")
    public String templatefilter;
    @Expose
    @SerializedName("templateanswerid")
    public String templateanswerid;
    @Expose
    @SerializedName("answerid")
    public String answerid;
    @Expose
    @SerializedName("content")
    public String content;
    @Expose
    @SerializedName("englishcontent")
    public String englishcontent;
    @Expose
    @SerializedName("questionid")
    public String questionid;
    @Expose
    @SerializedName("contenttype")
    public String contenttype;
    @Expose
    @SerializedName("endsurvey")
    public String endsurvey;
    @Expose
    @SerializedName("imagecontent")
    public String imagecontent;
    @Expose
    @SerializedName("others")
    public String others;
    public String mandatory;
    @Expose
    @SerializedName("partentanswer")
    public String partentanswer;
    @Expose
    @SerializedName("answer_include_other")
    public String answerIncludeOther;
    @Expose
    @SerializedName("mapping_type")
    public String mappingType;
    /**
     * The JSON key mapping_id fills mappingId here, while the key mappingId fills mapping_Id
     * below. That is the reverse of the field names.
     */
    @Expose
    @SerializedName("mapping_id")
    public String mappingId;

    @Expose
    @SerializedName("mappingId")
    public String mapping_Id;

    /**
     * Each call to createFromParcel delegates to the Parcel constructor, so the read order lives
     * in one place.
     */
    public static final Parcelable.Creator<ElearningQuestionAnswerModel> CREATOR = new Parcelable.Creator<ElearningQuestionAnswerModel>() {
        @Override
        public ElearningQuestionAnswerModel createFromParcel(Parcel in) {
            return new ElearningQuestionAnswerModel(in);
        }

        @Override
        public ElearningQuestionAnswerModel[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ElearningQuestionAnswerModel[size];
        }
    };

    /**
     * Each readValue call consumes the next value in the parcel, so reordering these lines shifts
     * every later field. mapping_Id, mandatory, exclusive_answer, meta_content and
     * customerAnswerContent are not read and stay null.
     */
    protected ElearningQuestionAnswerModel(Parcel in) {
        yesNoType = (String) in.readValue(String.class.getClassLoader());
        templatefilter = (String) in.readValue(String.class.getClassLoader());
        templateanswerid = (String) in.readValue(String.class.getClassLoader());
        answerid = (String) in.readValue(String.class.getClassLoader());
        content = (String) in.readValue(String.class.getClassLoader());
        englishcontent = (String) in.readValue(String.class.getClassLoader());
        questionid = (String) in.readValue(String.class.getClassLoader());
        contenttype = (String) in.readValue(String.class.getClassLoader());
        endsurvey = (String) in.readValue(String.class.getClassLoader());
        imagecontent = (String) in.readValue(String.class.getClassLoader());
        others = (String) in.readValue(String.class.getClassLoader());
        partentanswer = (String) in.readValue(String.class.getClassLoader());
        answerIncludeOther = (String) in.readValue(String.class.getClassLoader());
        mappingType = (String) in.readValue(String.class.getClassLoader());
        mappingId = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Leaves every field null. Gson and callers fill the instance field by field.
     */
    public ElearningQuestionAnswerModel() {

    }
}
