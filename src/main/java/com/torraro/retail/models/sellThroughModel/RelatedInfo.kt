/*
 * Gson-mapped, Serializable pair of an optional id and name; the id is private with no accessor
 * here.
 */
package com.torraro.retail.models.sellThroughModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RelatedInfo(
    @field:SerializedName("id")
    private val id: String? = null,
    @field:SerializedName("name")
    val name: String? = null
) : Serializable {
    companion object
}
