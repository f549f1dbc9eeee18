/*
 * Maps a point reply to four Double amounts and a display flag, added to BaseResponse's fields.
 * Every parameter has a default, so Gson leaves missing amounts at 0.0.
 */
package com.torraro.retail.database.bean

import com.google.gson.annotations.SerializedName

class BlueInfoResponse(
    @field:SerializedName("point_conversion") val pointConversion: Double = 0.0,
    @field:SerializedName("member_point") val memberPoint: Double = 0.0,
    @field:SerializedName("earn_point") val earnPoint: Double = 0.0,
    @field:SerializedName("max_redeem_point") val maxRedeemPoint: Double = 0.0,
    @field:SerializedName("is_show_point") val isShowPoint: String? = null) : BaseResponse() {

    companion object
}
