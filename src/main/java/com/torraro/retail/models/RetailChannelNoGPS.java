/*
 * Reads a store group, its assigned flag and its stores from the storeGroupName, storeGroupId,
 * assigned and storeList keys; toString returns the group name for display.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RetailChannelNoGPS implements Serializable {
    @SerializedName("storeGroupName")
    public String name = "";
    @SerializedName("storeGroupId")
    public String retail_id = "";
    @SerializedName("assigned")
    public boolean assigned;
    @SerializedName("storeList")
    public ArrayList<StoreModelNoGPS> storeList;

    @Override
    public String toString() {
        return this.name;
    }
}
