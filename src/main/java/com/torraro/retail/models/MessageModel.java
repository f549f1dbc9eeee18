/*
 * Holds one message or news item read from JSON through Gson. Annotated fields map to snake_case
 * keys such as "date_created" and "total_msg". The four unannotated fields on the first lines use
 * their own field names as keys. If Gson is built to require @Expose, those four are skipped.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageModel implements Serializable {
    public String msg_type,image,survey_name;
    public int item_status;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("owner")
    @Expose
    public String owner;
    @SerializedName("customer")
    @Expose
    public String customer;
    @SerializedName("date_created")
    @Expose
    public String dateCreated;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a string, a Double for a
     * number, or a map for an object. Callers must check the runtime type before casting.
     */
    @SerializedName("until")
    @Expose
    public Object until;
    @SerializedName("attachment")
    @Expose
    public String attachment;
    @SerializedName("attachment_name")
    @Expose
    public String attachmentName;
    @SerializedName("video")
    @Expose
    public String video;
    @SerializedName("vimeo")
    @Expose
    public String vimeo;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("fullname")
    @Expose
    public String fullname;
    @SerializedName("photo")
    @Expose
    public String photo;
    @SerializedName("total_msg")
    @Expose
    public Integer totalMsg;
    @SerializedName("brief")
    @Expose
    public String brief;
    @SerializedName("item_id")
    @Expose
    public String itemId;
    @SerializedName("surveyid")
    @Expose
    public String surveyid;
    @SerializedName("available_for_public_user")
    @Expose
    public String availableForPublicUser;
    /**
     * Stays null when the JSON has no "next_survey" key, so readers must null-check before
     * iterating.
     */
    @SerializedName("next_survey")
    @Expose
    public List<NextSurvey> nextSurvey = null;
    /**
     * Stays null unless the JSON supplies an "images" array.
     */
    @SerializedName("images")
    @Expose
    public String[] images = null;
    @SerializedName("brand_name")
    @Expose
    public String brandName;
}
