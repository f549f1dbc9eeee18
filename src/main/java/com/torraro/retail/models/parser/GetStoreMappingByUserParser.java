/*
 * Gson target for a user's store mapping reply: the StoreModel list under "data", start and end
 * dates, the last mapping id and a past-date limit, with all scalar values kept as strings. Any
 * key missing from the JSON leaves its field null.
 */
package com.torraro.retail.models.parser;

import com.torraro.retail.models.StoreModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetStoreMappingByUserParser implements Serializable {

    @SerializedName("data")
    public ArrayList<StoreModel> data;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("result")
    public String result;

    @SerializedName("last_mapping_id")
    public String last_mapping_id;

    @SerializedName("pastdate_limit")
    public String pastdate_limit;

}
