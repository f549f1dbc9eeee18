/*
 * Base response that adds an id, the phone text, and a boxed countdown that stays null when
 * absent.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class SendActivationCodeResponse extends BaseResponse {
    @SerializedName("id")
    public String id;

    @SerializedName("count_down")
    public Integer countDown;

    @SerializedName("phone_text")
    public String phoneNumber;
}
