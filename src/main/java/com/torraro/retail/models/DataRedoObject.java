/*
 * Carries text content and image references for one answer, with answer ids, read from JSON.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataRedoObject implements Serializable {

    @SerializedName("content")
    public String content;

    @SerializedName("images")
    public List<String> images;


    /**
     * Only content gets a default of "". images stays null until set.
     */
    public DataRedoObject(){
        this.content = "";
    }

    public String answerid;
    public String hanswerid;

}
