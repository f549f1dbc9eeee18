/*
 * Groups a message, its ConfirmationButton choices and an extra_params string read by Gson;
 * buttons defaults to empty.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfirmationObject(
    @field:SerializedName("msg")
    val message: String? = null,
    @field:SerializedName("button")
    val buttons: List<ConfirmationButton> = ArrayList(),
    @field:SerializedName("extra_params")
    val extraParams: String? = null
) : Serializable
