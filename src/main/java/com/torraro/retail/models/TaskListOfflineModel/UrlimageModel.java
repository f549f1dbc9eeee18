package com.torraro.retail.models.TaskListOfflineModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One image URL of a question, under the key "urlimage".
 */
public class UrlimageModel implements Serializable {
    @SerializedName("urlimage")
    public String urlimage;
}
