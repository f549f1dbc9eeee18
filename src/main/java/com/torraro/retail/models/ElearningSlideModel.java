/*
 * Describes one slide of e-learning content: its ids, its name and its URL.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ElearningSlideModel implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("contentid")
    public String contentid;

    @SerializedName("surveyid")
    public String surveyid;

    @SerializedName("content_name")
    public String content_name;

    @SerializedName("content_url")
    public String content_url;

    /**
     * Sets every field to "". Values the JSON omits then read as empty text rather than null.
     */
    public ElearningSlideModel() {
        this.id = "";
        this.contentid = "";
        this.surveyid = "";
        this.content_name = "";
        this.content_url = "";
    }
}
