/*
 * Pairs an id with a value, both optional strings mapped by Gson and Serializable.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DynamicStoreListItem
    (@SerializedName("id") val id: String? = null,
     @SerializedName("value") val value: String? = null) : Serializable {

    companion object
}
