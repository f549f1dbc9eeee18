/*
 * Gson-mapped group of order-confirmation conditions with pass and fail texts, holding its
 * conditions as a list of YesNoCondition.
 */
package com.torraro.retail.models.YesNo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YesNoOrderConfirmConditions implements Serializable {
    @SerializedName("type")
    public String type;

    @SerializedName("condition")
    public String condition;

    @SerializedName("not_pass_text")
    public String notPasssText;
    @SerializedName("pass_text")
    public String passText;

    @SerializedName("other_name")
    public String orderName;

    @SerializedName("data")
    public List<YesNoCondition> data;
    @SerializedName("show")
    public Highlight show;
    @SerializedName("or")
    public Highlight or;


    /**
     * Starts data as an empty list, so an object built here whose JSON has no data key still gives
     * an iterable list instead of null.
     */
    public YesNoOrderConfirmConditions() {
        data = new ArrayList<>();
    }

}
