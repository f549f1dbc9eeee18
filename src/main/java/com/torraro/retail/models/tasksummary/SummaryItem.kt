/*
 * One Serializable cell of a summary table as parsed by Gson: display text and a color string,
 * tagged with hid and vid keys.
 */
package com.torraro.retail.models.tasksummary

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SummaryItem(
    @field:SerializedName("text")
    val text: String? = null,
    @field:SerializedName("color")
    val color: String? = null,
    @field:SerializedName("hid")
    val hId: String? = null,

    @field:SerializedName("vid")
    val vID: String? = null
) : Serializable {
    companion object
}
