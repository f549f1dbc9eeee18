/*
 * Holds the result flag, message and error code that the reply classes extending it share.
 * isSuccess defaults to 1.
 */
package com.torraro.retail.database.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseResponse(
    @field:SerializedName("result") val isSuccess: Int? = 1,
    @field:SerializedName("msg") val errMsg: String? = null,

    @field:SerializedName("error_code") private val errorCode: Int?=null) : Serializable {

    companion object
}
