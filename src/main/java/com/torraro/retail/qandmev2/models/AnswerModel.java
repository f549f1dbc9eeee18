package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

/**
 * One answer option of a sign-up or profile question. Filled by Gson; only the selection flag is
 * changed on the device.
 */
public class AnswerModel {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    /**
     * 1 when choosing this answer asks for the children's birthdays.
     */
    @SerializedName("hasChild")
    int hasChild;

    @SerializedName("areaid")
    String areaId;

    boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHasChild() {
        return hasChild;
    }

    public String getAreaId() {
        return areaId;
    }

    public boolean isShowChildren() {
        return hasChild == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
