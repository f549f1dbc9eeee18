/*
 * Extends the shared push model with card_status and item_id strings, both marked @Expose for
 * Gson.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushModel extends com.torraro.retail.models.PushModel{

    @Expose
    @SerializedName("card_status")
    public String cardStatus;


    @Expose
    @SerializedName("item_id")
    public String itemId;
}
