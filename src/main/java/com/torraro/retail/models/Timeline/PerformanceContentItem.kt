package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

data class PerformanceContentItem(
    @SerializedName("header") val header: MutableList<String>? = null,
    @SerializedName("content") val content: MutableList<SubContentItem>? = null
) {
    /**
     * A nested class with a no-argument constructor, so Gson runs the initializers and a row
     * without "data" keeps an empty subData.
     */
    class SubContentItem(
    ) {
        val id: String? = null
        val name: String? = null
        val avatar: String? = null
        @SerializedName("data")
        val subData: MutableList<String> = mutableListOf()
    }
}
