package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A store offered by the check-in without GPS, from /retail/ListStoreByGroup or converted from a
 * StoreModel. assigned marks a store mapped to the user; the date fields bound the check-in date.
 */
public class StoreModelNoGPS implements Serializable {
    public String storeId;
    public String storeName;
    public boolean assigned;
    public String pastdate_limit;
    public String start_date;
    public String end_date;
    public String mapping_id;
    public String store_group_id;
    public String store_group_name;

    /**
     * The auto-complete list shows the store name.
     */
    @Override
    public String toString() {
        return this.storeName;
    }
}
