/*
 * Gson-mapped serializable response carrying a result string and an end message, each null when
 * missing from the JSON.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryApprovalResponse(
    @SerializedName(value = "result")
    val result: String? = null,

    @SerializedName(value = "end_msg")
    val endMessage: String? = null
): Serializable {
    companion object
}
