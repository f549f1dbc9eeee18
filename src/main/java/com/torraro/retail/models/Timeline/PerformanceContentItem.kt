package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

data class PerformanceContentItem(
    @SerializedName("header") val header: MutableList<String>? = null,
    @SerializedName("content") val content: MutableList<SubContentItem>? = null
) {
    /**
     * As an inner class, each SubContentItem holds a reference to its enclosing
     * PerformanceContentItem.
     */
    inner class SubContentItem(
    ) {
        val id: String? = null
        val name: String? = null
        val avatar: String? = null
        @SerializedName("data")
        val subData: MutableList<String> = mutableListOf()
    }
}
