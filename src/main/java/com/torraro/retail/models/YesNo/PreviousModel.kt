/*
 * Gson-mapped name and value pair, whose data-class form gives value-based equality and copy.
 */
package com.torraro.retail.models.YesNo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreviousModel(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("value")
    val value: String? = null,
) : Serializable {
    companion object {}
}
