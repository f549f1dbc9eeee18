/*
 * Store entry for a recycler list, read from JSON; latitude and longitude are boxed Doubles that
 * stay null when absent, and distance has no key of its own.
 */
package com.torraro.retail.database.bean;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class StoreInfo implements Serializable, ItemChangeAble {

    @SerializedName("id")
    public int id;

    @SerializedName("storetracking")
    public String storeId;

    @SerializedName("address")
    public String address;

    @SerializedName("storename")
    public String storeName;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    public String customer_info_businessid;

    public float distance;

    /**
     * True only when the id is non-null, non-empty and not "0"; "12" passes, "0" fails.
     */
    public boolean isCustomerAvailable(){
        return customer_info_businessid != null &&  !customer_info_businessid.equals("") &&  !customer_info_businessid.equals("0");
    }

    @Override
    public int getType() {
        // Fixed view type 100 for every store row.
        return 100;
    }

    /**
     * Matches on storeId alone and treats two null ids as equal; any object that is not a
     * StoreInfo gives false.
     */
    @Override
    public boolean areItemsTheSame(@NotNull Object newData) {
        if (newData instanceof StoreInfo) {
            return storeId == null ? ((StoreInfo)newData).storeId == null : storeId.equals(((StoreInfo)newData).storeId);
        }

        return false;
    }
}
