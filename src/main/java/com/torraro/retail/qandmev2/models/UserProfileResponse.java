/*
 * Base response that bundles the user's profile, the question settings and a list of profile
 * questions, each parsed by Gson from its own key.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileResponse extends BaseResponse {
    @SerializedName("profile")
    public Profile profile;


    @SerializedName("question_setting")
    public QuestionSetting questionSetting;

    @SerializedName("questions")
    public List<ProfileQuestionModel> questionModels;
}
