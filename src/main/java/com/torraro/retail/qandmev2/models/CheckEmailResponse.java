/*
 * Base response that adds the "id" string returned by an email check.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class CheckEmailResponse extends BaseResponse {
    @SerializedName("id")
    public String id;
}
