/*
 * Gson-mapped serializable response holding a url and a result string, each null when absent from
 * the JSON.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UploadPhotoResponse(
    @SerializedName(value = "url")
    val url: String? = null,
    @SerializedName(value = "result")
    val result: String? = null
): Serializable {
    companion object
}
