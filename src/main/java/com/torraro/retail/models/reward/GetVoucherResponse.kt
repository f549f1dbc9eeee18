/*
 * Extends BaseResponse with the voucher list and an optional trans_id value read from the same
 * response.
 */
package com.torraro.retail.models.reward

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class GetVoucherResponse
    (@SerializedName("vouchers") var vouchers: List<VoucherItem> = arrayListOf(),
     @SerializedName("trans_id") val transId: String? = null): BaseResponse() {

    companion object
}
