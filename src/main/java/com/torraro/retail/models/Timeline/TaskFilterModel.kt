/*
 * Survey id and title read by Gson, plus a mutable isChecked flag defaulting to false.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

class TaskFilterModel(
    @SerializedName("surveyid") val surveyId: String? = null,
    @SerializedName("title") val title: String? = null,
    var isChecked: Boolean = false
) {
    companion object
}
