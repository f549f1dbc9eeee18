/*
 * Base response whose "list" array is parsed into friend list items.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendListResponse extends BaseResponse{

    @SerializedName("list")
    public List<FriendListItem> friendListItemList;
}
