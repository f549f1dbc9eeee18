/*
 * Response carrying voucher items from the JSON 'list' key; direct construction yields an empty
 * list.
 */
package com.torraro.retail.qandmev2.models

import com.torraro.retail.models.reward.VoucherItem
import com.google.gson.annotations.SerializedName

class GetVoucherDetailResponse(
    @SerializedName("list")
    val vouchers: List<VoucherItem> = ArrayList()
) : BaseResponse()
