/*
 * Gson target for the store group list reply: status strings, the RetailChannelNoGPS groups, and
 * start and end dates kept as strings.
 */
package com.torraro.retail.models.parser;

import com.torraro.retail.models.RetailChannelNoGPS;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetStoreGroupListParser implements Serializable {
    @SerializedName("result")
    public String result;
    @SerializedName("success")
    public String success;
    @SerializedName("code")
    public String code;
    @SerializedName("storeGroupList")
    public ArrayList<RetailChannelNoGPS> storeGroupList;
    @SerializedName("end_date")
    public String end_date;
    @SerializedName("start_date")
    public String start_date;
    public String pastdate_limit;

}
