/*
 * Holds one name/value pair read by Gson; both values default to null.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfirmationButton(
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("value")
    val value: String? = null
) : Serializable
