/*
 * Gson target for a store list reply by group. Result, success and code come back as strings, and
 * storeList holds StoreModelNoGPS entries, or null when the key is missing.
 */
package com.torraro.retail.models.parser;

import com.torraro.retail.models.StoreModelNoGPS;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetListStoreByGroupParser implements Serializable {
    @SerializedName("result")
    public String result;
    @SerializedName("success")
    public String success;
    @SerializedName("code")
    public String code;
    @SerializedName("storeList")
    public ArrayList<StoreModelNoGPS> storeList;

    public GetListStoreByGroupParser() {
    }
}
