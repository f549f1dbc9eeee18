/*
 * Holds one answer from saved e-learning results: its question, its correct and chosen values, its
 * content and its image.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetElearningAnswerAnswerModel implements Serializable {
    @SerializedName("questionid")
    public String questionid;

    @SerializedName("correct_answer")
    public String correct_answer;

    @SerializedName("choosen")
    public String choosen;

    @SerializedName("answerid")
    public String answerid;

    @SerializedName("content")
    public String content;

    @SerializedName("imagecontent")
    public String imagecontent;

    /**
     * These two fields have no annotation, so Gson maps them under their own field names.
     */
    public String exclusive_answer;
    public String mandatory;
}
