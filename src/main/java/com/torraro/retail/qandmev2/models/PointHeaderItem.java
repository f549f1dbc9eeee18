/*
 * Gson model for one point header entry, with an id, a text label and an integer value.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class PointHeaderItem {

    @SerializedName("id")
    public String id;

    @SerializedName("text")
    public String text;

    @SerializedName("value")
    public int value;
}
