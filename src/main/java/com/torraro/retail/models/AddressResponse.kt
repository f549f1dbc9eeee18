/*
 * Gson wrapper whose JSON list key maps to the address entries.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AddressResponse(
    @field:SerializedName("result") private val result: String? = null,
    @field:SerializedName("list") val address: List<AddressModel> = ArrayList()
) {
    companion object
}
