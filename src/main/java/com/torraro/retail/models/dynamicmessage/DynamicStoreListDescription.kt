/*
 * Groups dynamic message items under an id with start and end dates kept as raw strings, and is
 * Serializable so it can sit inside DynamicDescription.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DynamicStoreListDescription
    (@SerializedName("id") val id: String? = null,
     @SerializedName("dynamic_list") val dynamicList: List<DynamicMessageItem> = mutableListOf(),
     @SerializedName("start_date") val startDate: String? = null,
     @SerializedName("end_date") val endDate: String? = null) : Serializable {

    companion object
}
