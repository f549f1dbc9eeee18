/*
 * Extends BaseResponse with an optional AppSetting parsed from the setting key.
 */
package com.torraro.retail.models

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class AppSettingResponse(
    @SerializedName("setting")
    val setting: AppSetting? = null
) : BaseResponse() {
    companion object
}
