/*
 * Gson target that adds login_token to BaseResponse, null when absent.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class UpdateFacebookIdResponse(
    @field:SerializedName("login_token") val loginToken: String? = null
): BaseResponse()
