/*
 * Carries the store list and check-in settings from the server. Gson builds it through the
 * implicit no-arg constructor, so keys missing from the JSON keep the defaults set here.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatusInOutModel implements Serializable {
    /**
     * Starts at 1 unless the JSON has an "id" key.
     */
    public int id = 1;
    @SerializedName("stores")
    public List<StoreModel> lstStore;
    /**
     * can_add_store defaults to "0", while most capture and register flags below default to "1".
     * can_update_store_name has no default and stays null.
     */
    @SerializedName("can_add_store")
    public String can_add_store = "0";
    @SerializedName("checkin_option")
    public List<CheckInOptionModel> checkInOptions = new ArrayList<>();
    @SerializedName("mandatory_capture")
    public String mandatory_capture = "1";
    @SerializedName("show_capture_store")
    public String show_capture_store = "1";
    @SerializedName("show_capture_avatar")
    public String show_capture_avatar = "1";
    @SerializedName("can_register_store_name")
    public String can_register_store_name  = "1";
    @SerializedName("mandatory_upload_selfie")
    public String mandatory_upload_selfie = "1";
    @SerializedName("can_register_address")
    public String can_register_address = "1";
    @SerializedName("can_update_address")
    public String can_update_address = "1";
    @SerializedName("can_update_store_name")
    public String can_update_store_name;
    @SerializedName("retail_chanel")
    public List<RetailChannel> retail_chanel;
    @SerializedName("show_popup")
    public String show_popup = "1";
    /**
     * Paging state starts as an empty token, with noMoreData set to 1.
     */
    @SerializedName("next_page_token")
    public String nextPageToken = "";
    @SerializedName("nearby_type_index")
    public int nearby_type_index = 1;
    @SerializedName("no_more_data")
    public int noMoreData = 1;


}
