/*
 * Gson model of one question. It holds a key, title, name, type, a selected value, answer options
 * and age-restriction settings, and exposes each field through a getter.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionModel {

    @SerializedName("selected")
    String selected;

    @SerializedName("key")
    String key;

    @SerializedName("title")
    String title;

    @SerializedName("name")
    String name;

    /**
     * Gson leaves this null when the "answers" key is absent, so callers should check it before
     * iterating.
     */
    @SerializedName("answers")
    List<AnswerModel> answerModelList;

    @SerializedName("type")
    String type;

    /**
     * The restriction flag and both age bounds arrive as strings, so callers must parse them
     * before comparing ages.
     */
    @SerializedName("isAgeRestriction")
    String isAgeRestriction;

    @SerializedName("ageMin")
    String ageMin;

    @SerializedName("ageMax")
    String ageMax;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<AnswerModel> getAnswerModelList() {
        return answerModelList;
    }

    public String getType() {
        return type;
    }

    public String getIsAgeRestriction() {
        return isAgeRestriction;
    }

    public String getAgeMin() {
        return ageMin;
    }

    public String getAgeMax() {
        return ageMax;
    }

    public String getSelected(){
        return selected;
    }
}
