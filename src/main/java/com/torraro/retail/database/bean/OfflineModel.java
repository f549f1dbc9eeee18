/*
 * Holds one offline store visit or task record: location, check-in and check-out times, images,
 * store details, task fields and upload state, all kept as strings or flags. Every field except
 * title carries @Expose, so a Gson instance limited to exposed fields reads and writes all the
 * others. It uses the SerializedName key where one is given and the field name otherwise. Three
 * constructors fill growing subsets of the fields and leave the rest at their declared defaults,
 * and the private audioFilePath is reached only through its getter and setter.
 */
package com.torraro.retail.database.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class OfflineModel implements Serializable {
    @Expose
    @SerializedName("id")
    public String id = "0";
    @Expose
    @SerializedName("storelocationid")
    public String storelocationid = "";
    @Expose
    @SerializedName("panelistid")
    public String panelistid = "0";
    /**
     * Coordinates are kept as text, with "0" rather than a number as the default.
     */
    @Expose
    @SerializedName("latitude")
    public String latitude = "0";
    @Expose
    @SerializedName("longitude")
    public String longitude = "0";
    @Expose
    @SerializedName("checkin_time")
    public String checkin_time = "0";
    @Expose
    @SerializedName("checkout_time")
    public String checkout_time = "0";
    @Expose
    @SerializedName("avatar")
    public String avatar = "0";
    /**
     * Unlike most fields here, isFakeGPS, newStore, comment and the later text fields start as
     * null, so Gson leaves them out of its output until they are set, unless null serialization is
     * turned on.
     */
    @Expose
    @SerializedName("is_fake_gps")
    public String isFakeGPS;
    @Expose
    @SerializedName("listImg")
    public String listImg = "0";
    @Expose
    @SerializedName("update_status")
    public String update_status = "0";
    @Expose
    @SerializedName("checkout_type")
    public String checkout_type = "0";
    @Expose
    @SerializedName("memo")
    public String memo = "";
    @Expose
    public boolean isTitle = false;
    /**
     * transient keeps this field out of both Java serialization and Gson, so the JSON key "title"
     * belongs to task_title alone and the two never clash.
     */
    public transient String title = "";
    @Expose
    @SerializedName("is_new")
    public String newStore;
    @Expose
    public boolean isCheckInOffline = false;
    /**
     * Has no initializer, so it starts false like the other booleans.
     */
    @Expose
    public boolean isCheckedOut;
    @Expose
    public boolean isRouteSetting = false;
    @Expose
    @SerializedName("surveyid")
    public String task_surveyid = "";
    @Expose
    @SerializedName("title")
    public String task_title = "";
    @Expose
    @SerializedName("survey_english_name")
    public String surveyEnglishName = "";
    @Expose
    @SerializedName("pubdate")
    public String task_pubdate = "";
    @Expose
    @SerializedName("description")
    public String task_description = "";
    /**
     * Has no SerializedName, so its JSON key is the field name record_id.
     */
    @Expose
    public String record_id = "";
    /**
     * Stored under the JSON key "content", not "comment".
     */
    @Expose
    @SerializedName("content")
    public String comment;

    @Expose
    @SerializedName("request_id")
    public String request_id;
    @Expose
    @SerializedName("store_name")
    public String store_name;
    @Expose
    public String checkInOptions;
    @Expose
    @SerializedName("store_address")
    public String store_address;
    @Expose
    private String audioFilePath;
    @Expose
    public String server_record_id;
    @Expose
    public String saved_task_name;
    @Expose
    public String client_time;
    @Expose
    public String duration;
    @Expose
    public String finished_task;
    @Expose
    public String contact_person;
    @Expose
    public String telephone;
    @Expose
    public String email;
    @Expose
    public String uuid;

    public OfflineModel() {
    }

    /**
     * Leaves id at "0", storelocationid empty and comment null.
     */
    public OfflineModel(String panelistid, String latitude, String longitude, String checkin_time, String checkout_time, String avatar, String listImg, String update_status, String memo) {
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.update_status = update_status;
        this.memo = memo;

    }

    /**
     * The parameter order puts comment before update_status and storelocationid before memo;
     * swapping two strings here still compiles.
     */
    public OfflineModel(String id, String panelistid, String latitude, String longitude, String checkin_time, String checkout_time, String avatar, String listImg, String comment, String update_status, String storelocationid, String memo) {
        this.id = id;
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.comment = comment;
        this.update_status = update_status;
        this.storelocationid = storelocationid;
        this.memo = memo;
    }


    /**
     * Uses the same order as the twelve-argument constructor, with store_name and store_address
     * inserted before memo.
     */
    public OfflineModel(String id, String panelistid, String latitude, String longitude, String checkin_time, String checkout_time, String avatar, String listImg, String comment, String update_status, String storelocationid,String store_name,String store_address,String memo) {
        this.id = id;
        this.panelistid = panelistid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.checkin_time = checkin_time;
        this.checkout_time = checkout_time;
        this.avatar = avatar;
        this.listImg = listImg;
        this.comment = comment;
        this.update_status = update_status;
        this.storelocationid = storelocationid;
        this.store_name = store_name;
        this.store_address = store_address;
        this.memo = memo;
    }


    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

}
