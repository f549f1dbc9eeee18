/*
 * Holds a result flag and a list of offline stores read from JSON, plus address permission flags
 * exposed as a boolean.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataOfflineModel implements Serializable {

    @SerializedName("result")
    public String result;

    @SerializedName("data")
    public List<OfflineStoreModel> data;

    @SerializedName("can_update_address")
    private String can_update_address;

    @SerializedName("can_register_address")
    private String can_register_address;

    /**
     * True only when the value is exactly "1". Calling equals on the literal makes null return
     * false instead of throwing.
     */
    public boolean canRegisterAddress() {
        return "1".equals(can_register_address);
    }

}
