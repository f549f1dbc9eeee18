/*
 * Immutable record of one infographic parsed from JSON. Only url, thumbnail and title are readable
 * from outside, but the private fields still count in the data class's equals, hashCode, copy and
 * toString.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

data class InfoGraphics(
    @SerializedName("createdate")
    private val createDate: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("image")
    private val image: String,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    private val description: String,
    @SerializedName("type")
    private val type: Int
)
