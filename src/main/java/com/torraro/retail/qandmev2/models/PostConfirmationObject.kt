/*
 * Serializable payload pairing the JSON 'extra_params' and 'value' strings, both private and null
 * by default.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PostConfirmationObject(
    @SerializedName("extra_params")
    private val extraParams: String? = null,
    @SerializedName("value")
    private val value: String? = null
) : Serializable
