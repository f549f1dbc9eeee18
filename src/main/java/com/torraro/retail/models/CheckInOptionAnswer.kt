/*
 * Gson model for one check-in option answer, with its name, retail id and answer id.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckInOptionAnswer(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("retail_id")
        private val retailId: String? = null,
        @SerializedName("answerid")
        val answerId: String? = null
) : Serializable
