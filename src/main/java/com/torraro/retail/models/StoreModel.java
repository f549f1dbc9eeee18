/*
 * Holds one store location as Gson reads it from JSON, with JSON keys mapped by the annotations,
 * and as Java serialization carries it between components. Many string fields start as "" so that
 * a parse lacking those keys leaves them empty rather than null, because Gson runs the no-argument
 * constructor and keeps the initializers. toString picks a display label, and convertToStoreNoGPS
 * copies the id, name, date and group fields into a StoreModelNoGPS.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoreModel implements Serializable {
    @SerializedName("storelocationid")public String storelocationid = "";
    @SerializedName("id")public String id;
    @SerializedName("name")public String name;
    @SerializedName("address")public String address = "";
    @SerializedName("email")public String email = "";
    @SerializedName("telephone")public String telephone = "";
    @SerializedName("contact_person")public String contact_person = "";
    @SerializedName("retail_id")public String retail_id = "";
    /**
     * The Java name differs from the JSON key, so code reads channelName while the payload uses
     * the annotated key.
     */
    @SerializedName("chanel_name")public String channelName = "";
    @SerializedName("show_album")public String show_album = "0";
    @SerializedName("images")public String[] images; // Array of uploaded images
    @SerializedName("content")public String comment; // Comment
    @SerializedName("checkin_time")public String checkin_time;
    /**
     * A primitive int, so it reads 0 when the key is absent, unlike the nullable strings around
     * it.
     */
    @SerializedName("can_checkin_status")public int can_checkin_status;
    @SerializedName("status")public String status;
    @SerializedName("latitude")public String latitude; // Lat
    @SerializedName("longitude")public String longitude; // Longitude
    @SerializedName("location_name")public String location_name;
    @SerializedName("store_name")public String store_name;
    @SerializedName("original_address")public String original_address;
    @SerializedName("record_detail_id")public String record_detail_id;
    @SerializedName("avatar")public String avatar; // avatar
    @SerializedName("location_type")public String location_type;
    /**
     * Has no annotation, so Gson matches it by its own field name under the default naming policy;
     * as a boxed Float it stays null until something sets it.
     */
    public Float distance;
    @SerializedName("pastdate_limit")public String pastdate_limit;
    @SerializedName("start_date")public String start_date;
    @SerializedName("end_date")public String end_date;
    @SerializedName("updated_date")public String updated_date;
    @SerializedName("created_date")public String created_date;
    @SerializedName("mapping_id")public String mapping_id;
    /**
     * Has no initializer, so it stays null when the JSON lacks this key.
     */
    @SerializedName("answered")public List<CheckInAnswer> checkInAnswers;
    @SerializedName("store_group_id")public String store_group_id;
    @SerializedName("store_group_name")public String store_group_name;
    @SerializedName("checkin_option")public String checkInOptions;
    @SerializedName("new_store")public String newStore;
    /**
     * Gson uses this no-argument constructor, so the field initializers above take effect before
     * JSON values overwrite them.
     */
    public StoreModel() {
    }

    /**
     * Builds a store from local values, and store_name receives the same value as location_name.
     * The fields id, name, channelName, show_album and the date, mapping and group fields keep
     * their defaults.
     */
    public StoreModel(String storelocationid, String address, String email, String telephone, String contact_person,
                      String[] images, String comment, String checkin_time, int can_checkin_status,
                      String status, String latitude, String longitude, String location_name,
                      String record_detail_id, String avatar, String retail_id ,String location_type) {
        this.storelocationid = storelocationid;
        this.address = address;
        this.email = email;
        this.telephone = telephone;
        this.contact_person = contact_person;
        this.images = images;
        this.comment = comment;
        this.checkin_time = checkin_time;
        this.can_checkin_status = can_checkin_status;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location_name = location_name;
        this.store_name = location_name;
        this.record_detail_id = record_detail_id;
        this.avatar = avatar;
        this.retail_id = retail_id;
        this.location_type = location_type;
    }

    @Override
    public String toString() {
        // Prefers location_name, then name, and returns "" when both are null or empty. For
        // example, location_name "" and name "Shop A" give "Shop A".
        if(location_name!=null && !location_name.equals("")) {
            return this.location_name;
        }
        if(name!=null && !name.equals("")){
            return this.name;
        }
        return "";
    }

    /**
     * Takes the id from storelocationid, not id, and the label from name, not location_name, so a
     * store built with the long constructor yields a null storeName. The assigned flag is set to
     * true in every case.
     */
    public StoreModelNoGPS convertToStoreNoGPS() {
        StoreModelNoGPS storeModelNoGPS = new StoreModelNoGPS();
        storeModelNoGPS.storeId = storelocationid;
        storeModelNoGPS.storeName = name;
        storeModelNoGPS.assigned =true;
        storeModelNoGPS.pastdate_limit = pastdate_limit;
        storeModelNoGPS.start_date = start_date;
        storeModelNoGPS.end_date = end_date;
        storeModelNoGPS.mapping_id = mapping_id;
        storeModelNoGPS.store_group_id = store_group_id;
        storeModelNoGPS.store_group_name = store_group_name;
        return storeModelNoGPS;
    }
}
