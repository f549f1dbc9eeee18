/*
 * Holds one key/value entry of a dynamic message with an optional url and type, all read by Gson
 * from JSON.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DynamicMessageItem
    (@SerializedName("key") val key: String? = null,
     @SerializedName("value") val value: String? = null,
     @SerializedName("url") val url: String? = null,
     @SerializedName("type") val type: String? = null) : Serializable {

    companion object
}
