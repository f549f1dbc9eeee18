/*
 * Pairs a column number with untyped data read by Gson; data defaults to empty.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ColumnContentModel(
    @SerializedName("column") private val column: Int? = null,
    @SerializedName("data") val data: List<Any> = mutableListOf()
) : Serializable {
    companion object
}
