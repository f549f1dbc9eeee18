/*
 * Describes one question in saved e-learning results: its type, its next question, its names in
 * plain text and HTML in two languages, video fields, images and the answers given.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetElearningAnswerQuestionModel implements Serializable {
    @SerializedName("questionid")
    public String questionid;

    @SerializedName("type")
    public String type;

    @SerializedName("nextquestion")
    public String nextquestion;

    @SerializedName("name")
    public String name;

    @SerializedName("name_html")
    public String name_html;

    @SerializedName("englishname")
    public String englishname;

    @SerializedName("englishname_html")
    public String englishname_html;

    @SerializedName("video")
    public String video;

    @SerializedName("videotype")
    public String videotype;

    @SerializedName("vimeo")
    public String vimeo;

    /**
     * Both lists have no initializer and remain null when their keys are absent.
     */
    @SerializedName("list_image")
    public List<ImageUrlModel> list_image;

    @SerializedName("answers")
    public List<GetElearningAnswerAnswerModel> answers;
}
