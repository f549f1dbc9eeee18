/*
 * Gson base for server replies: a result string, a message, and integer is_end and try_again flags
 * that every subclass here inherits.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("result")
    public String result;

    @SerializedName("msg")
    public String messages;

    @SerializedName("is_end")
    public int isEnd;

    @SerializedName("try_again")
    public int tryAgain;

}
