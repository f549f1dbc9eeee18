/*
 * Holds optional dynamic content text plus its store lists for Gson; missing keys keep their
 * defaults because every parameter has one.
 */
package com.torraro.retail.models.dynamicmessage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DynamicDescription
    (@SerializedName("dynamic_content") val dynamicContent: String? = null,
     @SerializedName("dynamic_store_list") val dynamicStoreListDescription: List<DynamicStoreListDescription> = mutableListOf()) : Serializable
