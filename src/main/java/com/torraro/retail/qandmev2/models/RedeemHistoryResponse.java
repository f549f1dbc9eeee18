/*
 * Base response whose "list" array is parsed into voucher items that form the redeem history.
 */
package com.torraro.retail.qandmev2.models;

import com.torraro.retail.models.reward.VoucherItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedeemHistoryResponse extends BaseResponse {

    @SerializedName("list")
    public List<VoucherItem> redeemHistoryItems;
}
