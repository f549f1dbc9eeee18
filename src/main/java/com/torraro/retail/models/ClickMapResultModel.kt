/*
 * Gson model for a map click: x and y coordinates and a comment, each kept as a nullable string.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClickMapResultModel(
        @SerializedName("x_coordinate")
        val x: String? = null,
        @SerializedName("y_coordinate")
        val y: String? = null,
        @SerializedName("comment")
        val comment: String? = null
) : Serializable
