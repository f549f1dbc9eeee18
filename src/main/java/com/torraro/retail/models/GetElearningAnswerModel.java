/*
 * Wraps an e-learning results response: a result string and the list of answered questions.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetElearningAnswerModel implements Serializable {
    @SerializedName("result")
    public String result;

    @SerializedName("questions")
    public List<GetElearningAnswerQuestionModel> questions;
}
