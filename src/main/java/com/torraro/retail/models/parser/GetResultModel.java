/*
 * Gson target for a generic result reply, carrying result and status plus a user score and a
 * remaining score, all left as unparsed strings.
 */
package com.torraro.retail.models.parser;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetResultModel implements Serializable {
    @SerializedName("result")
    public String result;
    @SerializedName("status")
    public String status;
    @SerializedName("user_score")
    public String user_score;
    @SerializedName("remain_score")
    public String remain_score;
}
