/*
 * Gson model for one address entry, with an optional id and name.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AddressModel(
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("name") val name: String? = null
) {
    companion object
}
