/*
 * Gson-mapped condition record whose data list holds conditions of the same type, so conditions
 * can nest into a tree; isYes reads the value field as a flag.
 */
package com.torraro.retail.models.YesNo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YesNoCondition implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("condition")
    private String condition;

    @SerializedName("value")
    private String value;
    @SerializedName("name")
    public   String name;
    @SerializedName("data")
    public  List<YesNoCondition> data;
    @SerializedName("ratio")
    public Ratio ratio;

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null or empty value gives false, and the match is case-sensitive, so only exactly "yes"
     * counts.
     */
    public boolean isYes() {
        return !TextUtils.isEmpty(value) && value.equals("yes");
    }
}
