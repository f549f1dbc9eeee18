/*
 * Gson fills this response body, adding a token, a question list and referral content to the
 * fields inherited from BaseResponse.
 */
package com.torraro.retail.qandmev2.enums;

import com.torraro.retail.qandmev2.models.BaseResponse;
import com.torraro.retail.qandmev2.models.QuestionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ValidatePhoneResponse extends BaseResponse {
    @SerializedName("token")
    public String token;

    @SerializedName("questions")
    public List<QuestionModel> questionModels;

    /**
     * The JSON key is spelled "referree_content" while the field name differs, so only the
     * annotation value decides which key fills this field.
     */
    @SerializedName("referree_content")
    public String referralContent;
}
