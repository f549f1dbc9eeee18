package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

/**
 * One invited friend in the FriendList reply.
 */
public class FriendListItem {

    @SerializedName("name")
    public String name;

    @SerializedName("photo")
    public String photo;

    @SerializedName("date")
    public String date;
}
