package com.torraro.retail.database.bean;

/**
 * A check-out waiting to be sent (table "checkout"): params is the JSON sent to /retail/CheckOut,
 * which holds storelocationid and record_id among others.
 */
public class CheckOutModel {
    public String storeLocationId;
    public String record_id;
    public String checkout_time;
    public String panelistid;
    public String params;

    public CheckOutModel(String storeLocationId, String params) {
        this.storeLocationId = storeLocationId;
        this.params = params;
    }
}
