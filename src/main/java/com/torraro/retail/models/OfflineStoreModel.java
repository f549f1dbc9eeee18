/*
 * Gson-mapped group pairing an id with the StoreModel list under the JSON key "stores".
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OfflineStoreModel implements Serializable {
    public OfflineStoreModel() {
    }

    @SerializedName("id")
    public String id;

    @SerializedName("stores")
    public List<StoreModel> lstStore;
}
