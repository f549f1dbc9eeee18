/*
 * Holds a single image URL read from the JSON key "urlimage".
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageUrlModel implements Serializable {
    @SerializedName("urlimage")
    public String urlimage;
}
