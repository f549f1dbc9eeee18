/*
 * Gson model for a required e-learning item, holding its survey id and title.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ElearningRequiredItem(
        @SerializedName("surveyid")
        private val surveyId: String? = null,
        @SerializedName("title")
        val title: String? = null
) : Serializable
