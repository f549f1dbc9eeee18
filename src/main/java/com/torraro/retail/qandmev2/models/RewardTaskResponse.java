/*
 * Base response whose "list" array is parsed into reward task items.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardTaskResponse extends BaseResponse {

    @SerializedName("list")
    public List<RewardTaskItem> rewardTaskItemList;
}
