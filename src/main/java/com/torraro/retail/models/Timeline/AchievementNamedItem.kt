/*
 * Gson-mapped id and name pair; each is null when missing from JSON.
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

class AchievementNamedItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null
) {
    companion object
}
