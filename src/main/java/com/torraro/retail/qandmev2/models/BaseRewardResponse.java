/*
 * Base response that adds the "data" array, parsed into point header items.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseRewardResponse extends BaseResponse {
    @SerializedName("data")
    public List<PointHeaderItem> pointHeaderItems;
}
