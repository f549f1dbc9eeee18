/*
 * Describes one e-learning question read from JSON: its type, its next question, its name as plain
 * text and HTML in two languages, images, video settings and the list of answer options.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ElearningQuestionModel implements Serializable {
    @SerializedName("questionid")
    public String questionid;
    @SerializedName("type")
    public String type;
    @SerializedName("nextquestion")
    public String nextquestion;
    @SerializedName("name")
    public String name;
    /**
     * English text comes in separate plain and HTML fields alongside the default-language name
     * fields.
     */
    @SerializedName("englishname")
    public String englishname;
    @SerializedName("name_html")
    public String name_html;
    @SerializedName("englishname_html")
    public String englishname_html;
    /**
     * No initializer, so this list stays null when the key is absent. Callers need a null check
     * before iterating.
     */
    @SerializedName("list_image")
    public List<ImageUrlModel> list_image;
    @SerializedName("randomanswer")
    public String randomanswer;
    @SerializedName("position")
    public String position;
    @SerializedName("video")
    public String video;
    @SerializedName("videotype")
    public String videotype;
    @SerializedName("vimeo")
    public String vimeo;
    @SerializedName("video_time_watch")
    public String video_time_watch;

    /**
     * Also null when the key is absent. Each answer option is an ElearningQuestionAnswerModel.
     */
    @SerializedName("answers")
    public List<ElearningQuestionAnswerModel> answers;
}
