/*
 * Gson-mapped serializable entry with a label, unit, id and value; each field stays an empty
 * string unless Gson fills it from the JSON.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InputMultipleSellModel : Serializable {
    @SerializedName("label")
    val label: String = ""

    @SerializedName("unit")
    val unit: String = ""
    @SerializedName("id")
    val id: String = ""

    @SerializedName("value")
    private val value: String = ""

    companion object
}
